package B;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.util.Log;

/**
 * The channel that share reminders are posted on.
 */
public final class a_2 {
    public static final String CHANNEL_ID = "flutex_share_recording";

    public static NotificationChannel c(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    public static void v() {
        Log.d("FlutexCallRec", "creating notification channel " + CHANNEL_ID);
    }

    public static NotificationChannel u() {
        return new NotificationChannel(CHANNEL_ID, "Call recording reminders", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void D(NotificationChannel channel) {
        channel.setDescription("Reminds you to share a call's recording into the app.");
    }
}
