/*
 * notify posts the notification through the system NotificationManager. A later post with the same
 * tag and id replaces the earlier one.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class Notifier {
    public final Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public final void notify(String tag, int id, Notification notification) {
        this.context.getSystemService(NotificationManager.class).notify(tag, id, notification);
    }
}
