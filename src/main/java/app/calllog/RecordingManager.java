package app.calllog;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;

import storage.CallDatabase;

/**
 * Recordings are kept in filesDir/recordings, each named with its call's uuid and "_" first.
 */
public final class RecordingManager {
    public static final RecordingManager INSTANCE = new RecordingManager();

    public static File getRecording(Context context, String uuid) {
        File[] files = new File(context.getFilesDir(), "recordings").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(uuid + "_")) {
                    return file;
                }
            }
        }
        return null;
    }

    public final void reconcileSimCalls(Context context) {
        CallDatabase db = CallDatabase.getInstance(context);
        boolean attached = false;
        for (LinkedHashMap row : db.query("SELECT * FROM call_records WHERE channel = 'sim'"
                + " AND (recording_path IS NULL OR recording_path = '')")) {
            String uuid = (String) row.get("client_uuid");
            File file = getRecording(context, uuid);
            if (file != null) {
                db.setRecordingPath(uuid, file.getAbsolutePath());
                attached = true;
            }
        }
        if (attached) {
            CallLogSync.requestUpload(context, true);
        }
    }
}
