package s;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class F_2 {
    public final Context context;

    public F_2(Context context) {
        this.context = context;
    }

    public final void b(String tag, int id, Notification notification) {
        this.context.getSystemService(NotificationManager.class).notify(tag, id, notification);
    }
}
