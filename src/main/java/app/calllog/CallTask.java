/*
 * Runnable that dispatches one background job chosen by taskId: 0 starts an asynchronous call log
 * sync, 1 schedules a metadata sync, 2 runs RecordingManager.reconcileSimCalls, 3 hands task 4 to
 * a fresh single-worker executor, and any other id writes the diagnostics profile.
 */
package app.calllog;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import profiles.ProfileExecutor;
import profiles.ProfileInstaller;

public final class CallTask implements Runnable {
    public final int taskId;
    public final Context context;

    public CallTask(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        // The task id selects which background job runs
        switch (this.taskId) {
            case 0:
                // Only this branch checks the context for null before using it.
                Intrinsics.checkNotNull(context);
                CallLogSync.syncAsync(context, null);
                return;
            case 1:
                CallLogSync.scheduleMetadataSync(context, true);
                return;
            case 2:
                try {
                    RecordingManager.INSTANCE.reconcileSimCalls(context);
                    return;
                } catch (Exception e) {
                    Log.w("FlutexCallRec", "backfill failed: " + e.getMessage());
                    return;
                }
            case 3:
                // The pool has no core threads and a zero keep-alive, so its one worker ends once
                // idle; id 4 falls to the default branch.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new CallTask(context, 4));
                return;
            default:
                ProfileExecutor executor = new ProfileExecutor(0);
                ProfileInstaller.writeProfile(context, executor, ProfileInstaller.DIAGNOSTICS, false);
                return;
        }
    }
}
