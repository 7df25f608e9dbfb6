/*
 * Runs the app's launch activity and sync entry points under Robolectric against a local CRM
 * server. The first test prepares a call-log cursor and a recording file, creates the activity,
 * and then checks the imported rows, what the server received and the cached contacts. The second
 * test checks two things: uploads leave rows unsynced while no server is set or while the server
 * cannot be reached, and the contact sync is skipped while its timestamp is recent.
 */
package app.calllog;

import static app.calllog.TestSupport.context;
import static app.calllog.TestSupport.drain;
import static app.calllog.TestSupport.row;
import static app.calllog.TestSupport.simRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.CallLog;

import com.cops360.flutex.flutex_admin.MainActivity;

import crm.CrmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import calls.TimeParser;
import storage.CallDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilds the client_uuid the test expects for an imported call-log entry: a name-based MD5
     * UUID of "calllog:" plus the row id, so the same entry always gives the same uuid.
     */
    private static String imported(long id) {
        return UUID.nameUUIDFromBytes(("calllog:" + id).getBytes()).toString();
    }

    @Test
    public void startImportsTheCallLogUploadsAndCachesContacts() throws Exception {
        CrmServer server = TestSupport.crm();
        // A SIM call saved 30 minutes ago with a 10 s duration; the three-byte file below is named
        // with this uuid as its prefix, and the test expects it uploaded under "held".
        simRow("held", "+91 98450 12345", "", 30, 10);
        File recordings = new File(context().getFilesDir(), "recordings");
        recordings.mkdirs();
        Files.write(new File(recordings, "held_call.m4a").toPath(), new byte[]{1, 2, 3});
        long heldAt = TimeParser.parseMillis((String) row("held").get("started_at"));
        RoboCursor log = new RoboCursor();
        log.setColumnNames(Arrays.asList("_id", "number", "type", "date", "duration", "name"));
        // Entry 7 is outgoing (type 2) ten minutes after the held call. Entry 8 is incoming (type
        // 1) 20 s after it, with the same number spaced differently, and the test expects no row
        // for it.
        log.setResults(new Object[][]{{7L, "+91 99001 55667", 2, heldAt + 600000L, 65L, "Rahul"}, {8L, "+919845012345", 1, heldAt + 20000L, 10L, null}});
        shadowOf(context().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, log);
        // Creating the activity starts the import and the uploads; drain lets the background work
        // and the main-looper posts finish before any row is read.
        Robolectric.buildActivity(MainActivity.class).create();
        drain();
        Map call = row(imported(7));
        // Entry 7 is expected as an answered outgoing SIM call that keeps its 65 s and the
        // call-log name and is marked synced once uploaded.
        assertEquals("sim/outgoing/answered/65/Rahul/1", call.get("channel") + "/" + call.get("direction") + "/" + call.get("status") + "/"
                + call.get("duration_seconds") + "/" + call.get("contact_name") + "/" + call.get("synced"));
        assertNull(row(imported(8)));
        assertTrue(server.calls.containsKey(imported(7)) && server.calls.containsKey("held"));
        assertEquals(3, server.recordings.get("held").length);
        assertEquals("1", row("held").get("recording_uploaded"));
        // The cache is filled from the server's contacts, so a lookup by entry 7's last ten digits
        // gives the contact's full name, not the shorter call-log name.
        assertEquals("Rahul Nair", CallLogSync.lookupLocal(CallLogSync.INSTANCE, context(), "9900155667").name);
        new CallTask(context(), 4).run();
        assertEquals("profile installer result 2", ShadowLog.getLogsForTag("ProfileInstaller").get(0).msg);
        // stop(0) closes the listener without waiting for open exchanges, which frees the port for
        // the next test.
        server.http.stop(0);
    }

    @Test
    public void uploadsNeedAServerAndMetadataWaitsWhileFresh() throws Exception {
        // No server URL is saved yet, so the forced upload leaves row a unsynced.
        simRow("a", "555", "", 1, 10);
        CallLogSync.requestUpload(context(), true);
        drain();
        assertEquals("0", row("a").get("synced"));
        // The server is started and stopped at once, so the saved URL points at a closed port and
        // the second upload fails too.
        TestSupport.crm().http.stop(0);
        CallLogSync.requestUpload(context(), true);
        drain();
        assertEquals("0", row("a").get("synced"));
        CrmServer server = TestSupport.crm();
        // A sync time of now makes scheduleMetadataSync(..., false) skip, so contacts stays empty
        // until CallTask with code 1 fetches the file's three contacts anyway.
        CallLogSync.prefs(context()).edit().putLong("metadata_synced_at", System.currentTimeMillis()).commit();
        CallLogSync.scheduleMetadataSync(context(), false);
        drain();
        assertTrue(CallDatabase.getInstance(context()).query("SELECT * FROM contacts").isEmpty());
        new CallTask(context(), 1).run();
        drain();
        assertEquals(3, CallDatabase.getInstance(context()).query("SELECT * FROM contacts").size());
        server.http.stop(0);
    }
}
