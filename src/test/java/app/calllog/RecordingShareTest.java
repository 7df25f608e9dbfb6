/*
 * Checks how RecordingShareActivity ties shared audio files to saved SIM calls. Each test saves
 * call rows, shares one or more content URIs through ACTION_SEND or ACTION_SEND_MULTIPLE, and then
 * reads the toast the activity leaves and each row's recording_path. The expectations fix the
 * matching order: a phone number in the file name comes first and the file's modified time next.
 * Ringtones, empty shares, calls that are too old, 1 s calls and rows with a blank uuid attach
 * nothing.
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

import android.content.Intent;
import android.net.Uri;

import com.cops360.flutex.flutex_admin.calling.RecordingShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import storage.CallDatabase;

@RunWith(RobolectricTestRunner.class)
public class RecordingShareTest {

    /**
     * Registers a content URI whose query gives the display name and a last_modified that many
     * minutes back, and whose stream is three bytes. Uri.encode keeps spaces and apostrophes in
     * names from breaking the URI; a negative minutesAgo leaves last_modified null.
     */
    private static Uri file(String name, long minutesAgo) {
        Uri uri = Uri.parse("content://recorder/" + Uri.encode(name));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_display_name", "last_modified"));
        cursor.setResults(new Object[][]{{name, minutesAgo < 0 ? null : System.currentTimeMillis() - minutesAgo * 60000L}});
        shadowOf(context().getContentResolver()).setCursor(uri, cursor);
        shadowOf(context().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        return uri;
    }

    /** Shares the files and gives the toast that ends the share. */
    private static String share(Uri... uris) throws Exception {
        Intent intent = new Intent(context(), RecordingShareActivity.class);
        // One URI goes as a single EXTRA_STREAM; any other count, including none, goes as a list
        // with ACTION_SEND_MULTIPLE, which is how share() with no argument sends an empty share.
        if (uris.length == 1) {
            intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0]);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris)));
        }
        RecordingShareActivity activity = Robolectric.buildActivity(RecordingShareActivity.class, intent).create().get();
        drain();
        // Every outcome, matched or not, is expected to finish the activity, so the latest toast
        // is the only result read.
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void clear() {
        // Deletes every call row so the next case scores only its own rows; files copied earlier
        // stay in the recordings folder.
        CallDatabase.getInstance(context()).getWritableDatabase().delete("call_records", null, null);
    }

    @Test
    public void sharedFileAttachesToTheCallWhoseNumberItNames() throws Exception {
        simRow("a", "+91 98450 12345", "Asha Verma", 5, 40);
        simRow("b", "99001 55667", "", 3, 20);
        // The name's digits 9845012345 are row a's last ten digits, so a wins over the newer row
        // b; the copy is named with the uuid, an underscore and the display name.
        String toast = share(file("Call recording 9845012345_0930.m4a", 4));
        assertEquals("Recording attached to Asha Verma. Uploading.", toast);
        File copy = new File(context().getFilesDir(), "recordings/a_Call recording 9845012345_0930.m4a");
        assertEquals(copy.getAbsolutePath(), row("a").get("recording_path"));
        assertEquals(3, copy.length());
        assertNull(row("b").get("recording_path"));
    }

    @Test
    public void twoFilesAttachToTheirTwoCalls() throws Exception {
        simRow("a", "+91 98450 12345", "Asha Verma", 5, 40);
        simRow("b", "99001 55667", "", 3, 20);
        assertEquals("2 recordings attached. Uploading.", share(file("9845012345.m4a", 5), file("9900155667.m4a", 3)));
        assertTrue(((String) row("a").get("recording_path")).endsWith("a_9845012345.m4a"));
        assertTrue(((String) row("b").get("recording_path")).endsWith("b_9900155667.m4a"));
        clear();
        // One attached and one failed: the toast tells of the one attached.
        simRow("a", "+91 98450 12345", "Asha Verma", 5, 40);
        assertEquals("Recording attached to Asha Verma. Uploading.", share(file("9845012345.m4a", 5), file("It's Realme.mp3", 1)));
    }

    @Test
    public void ringtoneEmptyShareAndOldCallsAttachNothing() throws Exception {
        simRow("a", "+91 98450 12345", "Asha Verma", 5, 40);
        // A file named as the phone's stock ringtone is refused with its own toast, and an empty
        // share falls back to the no-match toast.
        assertEquals("That file is the Realme ringtone (It's realme), not a call recording.", share(file("It's Realme.mp3", 1)));
        assertEquals("Could not match this recording to a recent SIM call.", share());
        assertNull(row("a").get("recording_path"));
        // Saving a again moves its start 73 hours back (73 × 60 minutes); even with a number match
        // a call that old is refused, and the toast adds the manual route.
        simRow("a", "+91 98450 12345", "Asha Verma", 73 * 60, 40);
        assertEquals("Could not match this recording to a recent SIM call. Open the call in Callboard and tap Attach audio file.",
                share(file("9845012345.m4a", 73 * 60)));
        assertNull(row("a").get("recording_path"));
    }

    @Test
    public void scoringPrefersNumberThenTimeAndSkipsShortOrBlankRows() throws Exception {
        // Number match beats a newer call; a 1 s call is never a candidate.
        simRow("old", "98450 12345", "", 50, 30);
        simRow("new", "99001 55667", "", 2, 30);
        simRow("short", "98450 12345", "", 1, 1);
        // minutesAgo -1 gives the file no modified time, so only the number in its name can pick a
        // row.
        share(file("rec-9845012345.m4a", -1));
        assertTrue(((String) row("old").get("recording_path")).contains("old_"));
        clear();
        // With no number match, a file time near the older call outweighs the newer call's youth.
        simRow("c1", "111", "", 5, 30);
        simRow("c2", "222", "", 60, 30);
        // The file is 59 minutes old: 1 minute from c2's start and 54 from c1's.
        share(file("voice.m4a", 59));
        assertNull(row("c1").get("recording_path"));
        assertTrue(((String) row("c2").get("recording_path")).contains("c2_"));
        clear();
        // A weak best match with no call in six hours is still taken.
        simRow("weak", "333", "Weak", 7 * 60, 30);
        // The call started 7 hours ago and the file dates from 3 days ago (3 × 24 × 60 minutes),
        // so neither number nor time agrees, yet the only candidate is still attached.
        assertEquals("Recording attached to Weak. Uploading.", share(file("memo.m4a", 3 * 24 * 60)));
        clear();
        // A row without a client_uuid cannot take a recording.
        simRow(" ", "444", "", 1, 30);
        // The number 444 in the file name matches, but the blank uuid still leaves the share
        // unmatched.
        assertEquals("Could not match this recording to a recent SIM call.", share(file("444.m4a", 1)));
    }
}
