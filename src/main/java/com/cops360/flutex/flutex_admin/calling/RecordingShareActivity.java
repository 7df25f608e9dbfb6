package com.cops360.flutex.flutex_admin.calling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import app.calllog.CallLogSync;
import app.work.TaskRunner;

/**
 * Share target for audio files: attaches them to recent SIM calls (TaskRunner kind 5), which
 * shows the outcome and finishes this activity.
 */
public class RecordingShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                uris.addAll(streams);
            }
        } else {
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                uris.add(stream);
            }
        }
        CallLogSync.executor.execute(new TaskRunner(uris, getApplicationContext(), this, 5));
    }
}
