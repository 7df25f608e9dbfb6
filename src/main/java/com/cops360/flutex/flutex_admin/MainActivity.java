package com.cops360.flutex.flutex_admin;

import android.app.Activity;
import android.os.Bundle;

import app.calllog.CallLogSync;
import app.calllog.CallTask;

/**
 * The launcher. It stands in for the app's screens, which are not part of this code: it starts
 * the background call tasks and shows nothing of its own.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallLogSync.executor.execute(() -> {
            for (int taskId = 0; taskId < 4; taskId++) {
                new CallTask(getApplicationContext(), taskId).run();
            }
        });
    }
}
