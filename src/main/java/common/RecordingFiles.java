/*
 * Static helpers for a shared recording. readInfo queries the content resolver for the display
 * name and last-modified time, and isRingtone tests that name for a fixed marker. copyRecording
 * copies the bytes into the app's private recordings folder, and attachedResult builds the success
 * result for a call.
 */
package common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import calls.RecordingInfo;
import calls.ShareResult;

public final class RecordingFiles {

    public static boolean isRingtone(Context context, Uri uri) {
        // Lower-casing with Locale.ROOT keeps the match independent of the device language.
        return readInfo(context, uri).displayName.toLowerCase(Locale.ROOT).contains("it's realme");
    }

    public static RecordingInfo readInfo(Context context, Uri uri) {
        String name = null;
        long timestamp = 0L;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or an empty result leaves the name null and the time 0.
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int timeColumn = cursor.getColumnIndex("last_modified");
                name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                timestamp = timeColumn >= 0 && !cursor.isNull(timeColumn) ? cursor.getLong(timeColumn) : 0L;
            }
        }
        // A missing name becomes an empty string in the first field, and the file name falls back
        // to recording.m4a; a null or empty display name gives "" and recording.m4a.
        return new RecordingInfo(name == null ? "" : name, name == null || name.isEmpty() ? "recording.m4a" : name, timestamp);
    }

    public static String copyRecording(Context context, Uri uri, String uuid, String fileName) {
        File dir = new File(context.getFilesDir(), "recordings");
        dir.mkdirs();
        // Prefixing the uuid keeps apart two calls' recordings that share a file name: uuid u1
        // with call.m4a gives u1_call.m4a.
        File target = new File(dir, uuid + "_" + fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
            return target.getAbsolutePath();
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }

    public static ShareResult attachedResult(Context context, String uuid, String label) {
        return new ShareResult(uuid, "Recording attached to " + label + ". Uploading.", true);
    }
}
