/*
 * Fixes the id, name, importance and description of the channel that reminders use. existing looks
 * the channel up, and create and describe build a new one; nothing here registers it with the
 * manager.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.util.Log;

/**
 * The channel that share reminders are posted on.
 */
public final class ShareChannel {
    public static final String CHANNEL_ID = "flutex_share_recording";

    /**
     * Returns null when no channel with this id has been created.
     */
    public static NotificationChannel existing(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    public static void logCreating() {
        Log.d("FlutexCallRec", "creating notification channel " + CHANNEL_ID);
    }

    public static NotificationChannel create() {
        return new NotificationChannel(CHANNEL_ID, "Call recording reminders", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void describe(NotificationChannel channel) {
        channel.setDescription("Reminds you to share a call's recording into the app.");
    }
}
