/*
 * Robolectric tests for the call-state receiver. Phone-state broadcasts drive a call through
 * ringing, off-hook and idle, and the tests check the row saved in CallDatabase. They also check
 * whether a share reminder is posted once the main looper runs 30 seconds ahead. A helper calls
 * ShareReminder directly to check which name the reminder text uses and when the shorter wording
 * applies.
 */
package app.calllog;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static app.calllog.TestSupport.context;
import static app.calllog.TestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import storage.CallDatabase;

@RunWith(RobolectricTestRunner.class)
public class CallStateReceiverTest {

    /**
     * Sends one phone-state broadcast, with the given state and an optional number, straight to a
     * new receiver, then calls drain before returning.
     */
    private static void phone(String state, String number) throws Exception {
        new CallStateReceiver().onReceive(context(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        drain();
    }

    /**
     * The last row the query returns is taken as the call just handled.
     */
    private static Map lastRow() {
        List<java.util.LinkedHashMap> rows = CallDatabase.getInstance(context()).query("SELECT * FROM call_records");
        return rows.get(rows.size() - 1);
    }

    /**
     * Idling the main looper for 30 seconds runs anything posted with a delay up to then. The list
     * holds every notification the manager shows, not only new ones.
     */
    private static List<Notification> after30s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The reminder text for a call with these names, or null when none is posted. */
    private static String reminder(String contactName, String relName, String phone) {
        ActiveCall call = new ActiveCall(UUID.randomUUID().toString(), "incoming", "sim", phone, null, null, relName, null, 0L, "answered", 0, 0x1360);
        call.contactName = contactName;
        // Cancelling everything first means the notification read below can only be this call's.
        context().getSystemService(NotificationManager.class).cancelAll();
        ShareReminder.showShareReminder(context(), call);
        List<Notification> posted = shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void answeredCallIsSavedMatchedAndReminded() throws Exception {
        CallDatabase.getInstance(context()).replaceContacts(List.of(Map.of("rel_type", "customer", "rel_id", "101", "name", "Asha Verma",
                "company", "Verma Traders", "phone", "+91 98450 12345")));
        // The cached contact's phone has a country code and spaces, while the incoming number has
        // a leading 0. The expected local match shows the two forms are treated as one number.
        phone(EXTRA_STATE_RINGING, "09845012345");
        phone(EXTRA_STATE_OFFHOOK, null);
        // Sleeping over a second before idle makes the recorded duration at least 1 second.
        Thread.sleep(1100);
        phone(EXTRA_STATE_IDLE, null);
        Map row = lastRow();
        assertEquals("sim/incoming/answered/customer/101/Asha Verma/local", row.get("channel") + "/" + row.get("direction") + "/"
                + row.get("status") + "/" + row.get("rel_type") + "/" + row.get("rel_id") + "/" + row.get("rel_name") + "/" + row.get("match_source"));
        assertTrue(Integer.parseInt((String) row.get("duration_seconds")) >= 1);
        List<Notification> posted = after30s();
        assertEquals(1, posted.size());
        assertEquals("Add call recording", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open Phone Recents, open Asha Verma, tap Recording, Share, then Deskline.",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void attachedMissedAndOutgoingCalls() throws Exception {
        phone(EXTRA_STATE_RINGING, "5550001");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        // Once a recording path is set on the first call, no reminder follows it.
        CallDatabase.getInstance(context()).setRecordingPath((String) lastRow().get("client_uuid"), "/data/rec.m4a");
        assertTrue(after30s().isEmpty());
        phone(EXTRA_STATE_RINGING, "5550002");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        // Removing the call's key from reminderKeys also leaves no reminder after 30 seconds.
        ShareReminder.reminderKeys.remove(lastRow().get("client_uuid"));
        assertTrue(after30s().isEmpty());
        phone(EXTRA_STATE_RINGING, "5550003");
        // Ringing straight to idle, with no off-hook, records a missed incoming call of 0 seconds
        // and posts no reminder.
        phone(EXTRA_STATE_IDLE, null);
        assertEquals("incoming/missed/0", lastRow().get("direction") + "/" + lastRow().get("status") + "/" + lastRow().get("duration_seconds"));
        assertTrue(after30s().isEmpty());
        // Off-hook without ringing first counts as outgoing and takes the number from the off-hook
        // broadcast. This answered call gets the only reminder.
        phone(EXTRA_STATE_OFFHOOK, "5550004");
        phone(EXTRA_STATE_IDLE, null);
        assertEquals("outgoing/answered/5550004", lastRow().get("direction") + "/" + lastRow().get("status") + "/" + lastRow().get("phone_raw"));
        assertEquals(1, after30s().size());
    }

    @Test
    public void reminderSkipsUploadedCallsAndPicksItsText() {
        String uuid = UUID.randomUUID().toString();
        // A row already marked recording_uploaded suppresses the reminder for that uuid.
        CallDatabase.getInstance(context()).saveCall(Map.of("client_uuid", uuid, "channel", "sim", "recording_uploaded", "1"));
        ShareReminder.showShareReminder(context(), new ActiveCall(uuid, "incoming", "sim", "555", null, null, null, null, 0L, "answered", 0, 0x13E0));
        assertTrue(shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // The name falls back in order: the trimmed contact name, then the related name, then the
        // phone, then a fixed phrase when all are blank.
        assertEquals("Open Phone Recents, open Bob, tap Recording, Share, then Deskline.", reminder(" Bob ", "Acme", "555"));
        assertEquals("Open Phone Recents, open Acme, tap Recording, Share, then Deskline.", reminder("", "Acme", "555"));
        assertEquals("Open Phone Recents, open 555, tap Recording, Share, then Deskline.", reminder("", null, "555"));
        assertEquals("Open Phone Recents, open this call, tap Recording, Share, then Deskline.", reminder("", " ", ""));
        // With this package as the default dialer, the reminder uses a shorter share wording
        // instead of the step list.
        shadowOf(context().getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.coloros.dialer");
        assertEquals("Share the Phone recording into Deskline for Bob", reminder("Bob", null, "555"));
        shadowOf(context().getSystemService(TelecomManager.class)).setDefaultDialerPackage(null);
        // Resetting the dialer and setting this brand instead gives the same shorter wording.
        ShadowBuild.setBrand("OnePlus");
        assertEquals("Share the Phone recording into Deskline for Bob", reminder("Bob", null, "555"));
    }
}
