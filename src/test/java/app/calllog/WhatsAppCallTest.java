/*
 * Feeds built status-bar notifications to WhatsAppCallListenerService and checks the call rows it
 * saves. The checks cover direction and status from the notification text, the caller matched
 * through the CRM server or the local contact cache, the row being ended and uploaded when its
 * notification is removed, and a caller popup only when it is turned on. post() runs the service
 * callback, drains the background work and reads the newest row, so each assertion sees what that
 * notification started.
 */
package app.calllog;

import static app.calllog.TestSupport.context;
import static app.calllog.TestSupport.drain;
import static app.calllog.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.cops360.flutex.flutex_admin.calling.WhatsAppCallListenerService;

import crm.CrmServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import storage.CallDatabase;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppCallTest {
    /**
     * JUnit makes a new test instance per method, so every test gets a fresh service.
     */
    private final WhatsAppCallListenerService service = Robolectric.setupService(WhatsAppCallListenerService.class);
    private CrmServer server;

    @After
    public void stop() {
        // Only tests that started a server stop it; running in @After frees the port even when an
        // assertion fails.
        if (server != null) {
            server.http.stop(0);
        }
    }

    /**
     * Wraps a notification with the given category, title and text on channel "calls" for package
     * pkg under the given id, with a null tag, uid 1000 and post time 0.
     */
    private static StatusBarNotification note(String pkg, String category, int id, String title, String text) {
        Notification notification = new Notification.Builder(context(), "calls").setCategory(category).setContentTitle(title)
                .setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, 1000, 1, notification, Process.myUserHandle(), null, 0L);
    }

    /** Posts the notification and gives the row it saved. */
    private Map post(StatusBarNotification sbn) throws Exception {
        service.onNotificationPosted(sbn);
        drain();
        // Newest row by rowid; the tests that expect null call this before any row exists, because
        // a later post that saved nothing would return the previous row.
        List<java.util.LinkedHashMap> rows = CallDatabase.getInstance(context()).query("SELECT * FROM call_records ORDER BY rowid DESC");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String match(Map row) {
        return row.get("phone_raw") + "/" + row.get("rel_type") + "/" + row.get("rel_id") + "/" + row.get("rel_name") + "/" + row.get("match_source");
    }

    @Test
    public void callNotificationIsLoggedAndMatchedThroughTheCrm() throws Exception {
        server = TestSupport.crm();
        StatusBarNotification ringing = note("com.whatsapp", "call", 1, "+91 98450 12345", "Incoming voice call");
        Map row = post(ringing);
        assertEquals("whatsapp/incoming/ringing", row.get("channel") + "/" + row.get("direction") + "/" + row.get("status"));
        // The title's number is in the server's contacts, so the caller comes back as customer 101
        // with source remote.
        assertEquals("+91 98450 12345/customer/101/Asha Verma/remote", match(row));
        // Sleeping just over a second lets the ended call record at least 1 s.
        Thread.sleep(1100);
        post(note("com.whatsapp", "call", 1, "+91 98450 12345", "Ongoing voice call"));
        // The ongoing notice reuses id 1 and updates the same call; removing the notification ends
        // it and uploads the row with status ended.
        service.onNotificationRemoved(ringing);
        drain();
        String uuid = (String) row.get("client_uuid");
        assertEquals("ended/1", row(uuid).get("status") + "/" + row(uuid).get("synced"));
        assertTrue(Integer.parseInt((String) row(uuid).get("duration_seconds")) >= 1);
        assertTrue(server.calls.get(uuid).contains("\"status\":\"ended\""));
        // A title with no digits is looked up by name on the server, which fills phone_raw with
        // the contact's number; the second package is also taken as a call.
        assertEquals("+91 99001 55667/lead/202/Rahul Nair/remote", match(post(note("com.whatsapp.w4b", "call", 2, "Rahul Nair", "Calling…"))));
        // Text "Ringing", like "Calling…", is expected to mark the call outgoing.
        assertEquals("outgoing", post(note("com.whatsapp", "call", 3, "Someone New", "Ringing")).get("direction"));
        // An unknown name with no digits leaves phone_raw empty and every match field null.
        assertEquals("/null/null/null/null", match(post(note("com.whatsapp", "call", 4, "Stranger", "Incoming"))));
    }

    @Test
    public void otherNotificationsAreIgnoredAndTheMatchRulesHold() throws Exception {
        // Another package, or the right package with a category other than call, saves nothing.
        assertNull(post(note("com.example", "call", 1, "+91 98450 12345", "Incoming voice call")));
        assertNull(post(note("com.whatsapp", "msg", 2, "+91 98450 12345", "Incoming voice call")));
        // Without a server the local cache answers; a number already known is kept.
        CallDatabase.getInstance(context()).replaceContacts(List.of(Map.of("rel_type", "customer", "rel_id", "999", "name", "",
                "company", "Verma Traders", "phone", "+91 98450 12345")));
        // The cached contact has an empty name, so its company is shown; the dashed title still
        // matches the spaced cached number and is kept as phone_raw.
        assertEquals("98450-12345/customer/999/Verma Traders/local", match(post(note("com.whatsapp", "call", 3, "98450-12345", "Incoming"))));
        // The server's match wins over the cache's.
        server = TestSupport.crm();
        assertEquals("98450 12345/customer/101/Asha Verma/remote", match(post(note("com.whatsapp", "call", 4, "98450 12345", "Incoming"))));
    }

    @Test
    public void popupShowsOnlyWhenEnabledAndNotEnded() throws Exception {
        server = TestSupport.crm();
        StatusBarNotification ringing = note("com.whatsapp", "call", 1, "Asha Verma", "Incoming voice call");
        post(ringing);
        // popup_enabled is unset at first, so no toast appears.
        assertEquals(0, ShadowToast.shownToastCount());
        CallLogSync.prefs(context()).edit().putBoolean("popup_enabled", true).commit();
        post(note("com.whatsapp", "call", 2, "+91 98450 12345", "Incoming voice call"));
        // The toast shows the matched contact's name, not the number in the title.
        assertEquals("Asha Verma", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Ending a call shows no popup even with popups on.
        service.onNotificationRemoved(ringing);
        drain();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
