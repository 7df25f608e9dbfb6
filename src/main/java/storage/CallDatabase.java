/*
 * A process-wide SQLiteOpenHelper: getInstance hands out one helper per application context, and
 * onCreate builds the call_records and contacts tables. saveCall upserts a call from a loose map
 * and resets its synced flag, while the single-column setters change one field without touching
 * synced. query returns every column as text, and replaceContacts swaps the whole contact cache in
 * one transaction.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one database: the calls it logs and the CRM contacts cached for local matching. A row
 * is a map of column name to text; null stays null.
 */
public final class CallDatabase extends SQLiteOpenHelper {
    /**
     * The whitelist for saveCall: a map key outside this list is dropped. synced is not in it, so
     * a caller's map cannot set it.
     */
    public static final List<String> CALL_COLUMNS = Arrays.asList("client_uuid", "channel", "direction", "phone_raw", "contact_name",
            "rel_type", "rel_id", "rel_name", "match_source", "status", "started_at", "duration_seconds", "recording_path",
            "recording_uploaded");
    private static final List<String> CONTACT_COLUMNS = Arrays.asList("rel_type", "rel_id", "name", "company", "phone");
    private static CallDatabase instance;
    private final Context app;

    private CallDatabase(Context app) {
        super(app, "call_logs.db", null, 1);
        this.app = app;
    }

    public static synchronized CallDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the cached helper; the same context keeps it.
        if (instance == null || instance.app != app) {
            instance = new CallDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // client_uuid is the primary key that saveCall and the setters match on; synced starts at
        // 0 for a new row.
        db.execSQL("CREATE TABLE call_records (client_uuid TEXT PRIMARY KEY, channel TEXT, direction TEXT, phone_raw TEXT,"
                + " contact_name TEXT, rel_type TEXT, rel_id TEXT, rel_name TEXT, match_source TEXT, status TEXT, started_at TEXT,"
                + " duration_seconds INTEGER, recording_path TEXT, recording_uploaded TEXT, synced INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contacts (rel_type TEXT, rel_id TEXT, name TEXT, company TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far, so there is nothing to migrate.
    }

    /**
     * Each column is read with getString, so integers come back as text (duration_seconds 12 is
     * "12") and SQL NULL stays null. A later column with a repeated name overwrites the earlier
     * key.
     */
    public ArrayList<LinkedHashMap> query(String sql, String... args) {
        ArrayList<LinkedHashMap> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                LinkedHashMap<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public LinkedHashMap getCallByUuid(String uuid) {
        ArrayList<LinkedHashMap> rows = query("SELECT * FROM call_records WHERE client_uuid = ?", uuid);
        // Only the first row is returned; null means no call has that uuid.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Inserts the call, or updates the row with its client_uuid; columns the map leaves out keep
     * their values. The key phone fills phone_raw, keys that are no column are ignored, and every
     * save marks the row for upload again.
     */
    public synchronized void saveCall(Map params) {
        ContentValues values = new ContentValues();
        for (Object key : params.keySet()) {
            String column = "phone".equals(key) ? "phone_raw" : (String) key;
            if (CALL_COLUMNS.contains(column)) {
                Object value = params.get(key);
                values.put(column, value == null ? null : value.toString());
            }
        }
        values.put("synced", 0);
        SQLiteDatabase db = getWritableDatabase();
        // The update is tried first, and the insert runs only when no row matched. Saving
        // {client_uuid=u1, status=missed} inserts u1, and a second save with status=answered then
        // updates just that column.
        if (db.update("call_records", values, "client_uuid = ?", new String[]{values.getAsString("client_uuid")}) == 0) {
            db.insert("call_records", null, values);
        }
    }

    public void setRecordingPath(String uuid, String path) {
        update(uuid, "recording_path", path);
    }

    public void markSynced(String uuid) {
        update(uuid, "synced", "1");
    }

    public void markRecordingUploaded(String uuid) {
        update(uuid, "recording_uploaded", "1");
    }

    /**
     * Shared by the three setters: it writes one column, leaves synced as it is, and changes
     * nothing when no row has that uuid.
     */
    private void update(String uuid, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update("call_records", values, "client_uuid = ?", new String[]{uuid});
    }

    public synchronized void replaceContacts(List<Map> contacts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The delete and the inserts commit together. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back and the old contacts remain. An
        // empty list leaves the table empty.
        try {
            db.delete("contacts", null, null);
            for (Map contact : contacts) {
                ContentValues values = new ContentValues();
                for (String column : CONTACT_COLUMNS) {
                    // A contact missing a column stores NULL there; keys that are no column are
                    // ignored.
                    Object value = contact.get(column);
                    values.put(column, value == null ? null : value.toString());
                }
                db.insert("contacts", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
