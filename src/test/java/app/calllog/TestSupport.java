/*
 * Tests call crm() before anything that talks to the server, save rows with simRow, run app code,
 * and then drain() before reading rows back with row(); the app's database singleton and
 * preferences carry state between these steps.
 */
package app.calllog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import crm.CrmServer;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import calls.TimeParser;
import storage.CallDatabase;

/** Shared by the tests: the app context, a settled background, the CRM stand-in and call rows. */
final class TestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the background executor and the main looper run until both are idle. */
    static void drain() throws Exception {
        // Four rounds, because executor work may post to the main looper and a looper callback may
        // submit more executor work. Each round blocks on an empty task submitted to
        // CallLogSync.executor and then runs the main looper's pending messages, so chains deeper
        // than four are left pending.
        for (int i = 0; i < 4; i++) {
            CallLogSync.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the CRM stand-in with the shipped contacts, points the app's settings at it and brings the network up. */
    static CrmServer crm() throws Exception {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Gives the active network internet capability, so app code that reads the active
        // network's capabilities sees a connection.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // Port 0 lets the server take a free port, which the saved URL reads back; commit() writes
        // the settings before the test goes on, and the contacts path is relative to the working
        // directory.
        CrmServer server = new CrmServer(0, Path.of("stubs/crm/contacts.json"));
        CallLogSync.prefs(context()).edit().putString("api_base_url", "http://127.0.0.1:" + server.http.getAddress().getPort())
                .putString("api_token", "t0ken").commit();
        return server;
    }

    static void simRow(String uuid, String phone, String contactName, long minutesAgo, int duration) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("client_uuid", uuid);
        row.put("channel", "sim");
        row.put("phone", phone);
        row.put("contact_name", contactName);
        // started_at is formatted from now minus the minutes, so a row's age is measured from when
        // the test runs.
        row.put("started_at", TimeParser.format(System.currentTimeMillis() - minutesAgo * 60000L));
        row.put("duration_seconds", duration);
        CallDatabase.getInstance(context()).saveCall(row);
    }

    /**
     * Gives null when no row has that uuid, which the tests assert on.
     */
    static Map row(String uuid) {
        return CallDatabase.getInstance(context()).getCallByUuid(uuid);
    }
}
