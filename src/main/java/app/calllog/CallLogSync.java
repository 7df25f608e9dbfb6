package app.calllog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.util.Log;
import android.widget.Toast;

import app.work.TaskRunner;
import base.PhoneNumbers;
import calls.TimeParser;
import functions.Callback;
import storage.CallDatabase;
import text.StringOps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves calls, imports the device call log, uploads to the CRM and matches callers against it.
 */
public final class CallLogSync {
    public static final CallLogSync INSTANCE = new CallLogSync();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The one background thread that database and network work runs on, in order. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String TAG = "FlutexCallRec";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("flutex_call_logs", 0);
    }

    public final void saveCallRecord(Context context, Map params, boolean showPopup) {
        CallDatabase.getInstance(context).saveCall(params);
        requestUpload(context, false);
        if (showPopup) {
            String name = text(params, "rel_name");
            String text = StringOps.isBlank(name) ? text(params, "phone") : name;
            mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Posts every unsynced row, and with withRecordings every recording not yet uploaded; each is
     * marked only when the server answers 200.
     */
    public static void requestUpload(Context context, boolean withRecordings) {
        executor.execute(() -> {
            if (StringOps.isBlank(prefs(context).getString("api_base_url", "")) || !isNetworkAvailable(context)) {
                return;
            }
            CallDatabase db = CallDatabase.getInstance(context);
            for (LinkedHashMap row : db.query("SELECT * FROM call_records WHERE synced = 0")) {
                String uuid = (String) row.get("client_uuid");
                try {
                    request(context, "POST", "/calls", new JSONObject(row).toString().getBytes(StandardCharsets.UTF_8));
                    db.markSynced(uuid);
                } catch (Exception e) {
                    Log.w(TAG, "upload failed for " + uuid + ": " + e.getMessage());
                }
            }
            if (!withRecordings) {
                return;
            }
            for (LinkedHashMap row : db.query("SELECT * FROM call_records WHERE recording_path IS NOT NULL AND recording_path != ''"
                    + " AND (recording_uploaded IS NULL OR recording_uploaded != '1')")) {
                String uuid = (String) row.get("client_uuid");
                try {
                    byte[] audio = Files.readAllBytes(new File((String) row.get("recording_path")).toPath());
                    request(context, "POST", "/calls/" + uuid + "/recording", audio);
                    db.markRecordingUploaded(uuid);
                } catch (Exception e) {
                    Log.w(TAG, "recording upload failed for " + uuid + ": " + e.getMessage());
                }
            }
        });
    }

    /**
     * Imports the device call log as 'sim' rows, skipping a call that a 'sim' row with the same
     * digits started within 60 s of already holds, then uploads.
     */
    public static void syncAsync(Context context, Callback onDone) {
        executor.execute(() -> {
            CallDatabase db = CallDatabase.getInstance(context);
            ArrayList<LinkedHashMap> held = db.query("SELECT phone_raw, started_at FROM call_records WHERE channel = 'sim'");
            int saved = 0;
            try (Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls._ID,
                    Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.DURATION, Calls.CACHED_NAME},
                    null, null, Calls.DATE + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String phone = cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER));
                    phone = phone == null ? "" : phone;
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DATE));
                    if (isHeld(held, PhoneNumbers.digitsOf(phone), date)) {
                        continue;
                    }
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.TYPE));
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("client_uuid", UUID.nameUUIDFromBytes(("calllog:" + cursor.getLong(cursor.getColumnIndexOrThrow(
                            Calls._ID))).getBytes(StandardCharsets.UTF_8)).toString());
                    params.put("channel", "sim");
                    params.put("direction", type == Calls.OUTGOING_TYPE ? "outgoing" : "incoming");
                    params.put("phone", phone);
                    params.put("contact_name", cursor.getString(cursor.getColumnIndexOrThrow(Calls.CACHED_NAME)));
                    params.put("status", type == Calls.MISSED_TYPE || type == Calls.REJECTED_TYPE ? "missed" : "answered");
                    params.put("started_at", TimeParser.format(date));
                    params.put("duration_seconds", cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DURATION)));
                    db.saveCall(params);
                    saved++;
                }
            }
            requestUpload(context, true);
            if (onDone != null) {
                onDone.invoke(saved);
            }
        });
    }

    private static boolean isHeld(List<LinkedHashMap> rows, String digits, long date) {
        for (LinkedHashMap row : rows) {
            String phone = (String) row.get("phone_raw");
            String startedAt = (String) row.get("started_at");
            if (PhoneNumbers.digitsOf(phone == null ? "" : phone).equals(digits)
                    && Math.abs(TimeParser.parseMillis(startedAt == null ? "" : startedAt) - date) <= 60000L) {
                return true;
            }
        }
        return false;
    }

    /** Unless forced, skipped while the contacts cache is under 6 hours old. */
    public static void scheduleMetadataSync(Context context, boolean force) {
        executor.execute(() -> {
            SharedPreferences prefs = prefs(context);
            long now = System.currentTimeMillis();
            if (!force && now - prefs.getLong("metadata_synced_at", 0L) < 21600000L) {
                return;
            }
            if (StringOps.isBlank(prefs.getString("api_base_url", ""))) {
                return;
            }
            try {
                JSONArray array = new JSONArray(request(context, "GET", "/calls/contacts", null));
                ArrayList<Map> contacts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    contacts.add(toMap(array.getJSONObject(i)));
                }
                CallDatabase.getInstance(context).replaceContacts(contacts);
                prefs.edit().putLong("metadata_synced_at", now).apply();
            } catch (Exception e) {
                Log.w(TAG, "metadata sync failed: " + e.getMessage());
            }
        });
    }

    private static Map toMap(JSONObject object) {
        LinkedHashMap map = new LinkedHashMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.opt(key));
        }
        return map;
    }

    /**
     * A query of 6 or more digits matches a contact whose phone ends in its last digits, up to
     * 10; a shorter one matches a contact's name, ignoring case.
     */
    public static CallMatch lookupLocal(CallLogSync sync, Context context, String query) {
        for (LinkedHashMap row : CallDatabase.getInstance(context).query("SELECT * FROM contacts")) {
            if (matches(query, (String) row.get("name"), (String) row.get("phone"))) {
                return toMatch(row, "local");
            }
        }
        return null;
    }

    static boolean matches(String query, String name, String phone) {
        String digits = PhoneNumbers.digitsOf(query);
        if (digits.length() >= 6) {
            return phone != null && PhoneNumbers.digitsOf(phone).endsWith(StringOps.takeLast(digits, 10));
        }
        return name != null && name.equalsIgnoreCase(query.trim());
    }

    private static CallMatch toMatch(Map row, String source) {
        return new CallMatch(text(row, "rel_type"), Integer.parseInt(text(row, "rel_id")), text(row, "name"), text(row, "company"),
                text(row, "phone"), source);
    }

    private static String text(Map row, String key) {
        Object value = row.get(key);
        return value == null ? null : value.toString();
    }

    public static CallMatch lookupRemote(Context context, String query) {
        try {
            String body = request(context, "GET", "/calls/lookup?q=" + URLEncoder.encode(query, "UTF-8"), null);
            return toMatch(toMap(new JSONObject(body)), "remote");
        } catch (Exception e) {
            return null;
        }
    }

    /** Gives the body of the CRM's 200 answer; any other answer throws. */
    static String request(Context context, String method, String path, byte[] body) throws IOException {
        SharedPreferences prefs = prefs(context);
        HttpURLConnection connection = (HttpURLConnection) new URL(prefs.getString("api_base_url", "").replaceAll("/+$", "") + path)
                .openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + prefs.getString("api_token", ""));
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", path.endsWith("/recording") ? "application/octet-stream" : "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException(method + " " + path + " answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void lookupAsync(Context context, String query, Callback callback) {
        executor.execute(new TaskRunner(context, query, callback, 4));
    }
}
