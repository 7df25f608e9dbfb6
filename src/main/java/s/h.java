package s;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Notification builder: the fields are set by the caller, a() builds the notification.
 */
public final class h {
    public final Context context;
    public final String channelId;
    public final Notification G = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int k;
    private f_2 style;

    public h(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Text longer than 5120 characters is cut there.
     */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void e(f_2 style) {
        this.style = style;
    }

    public final void c(int flag, boolean on) {
        this.G.flags = on ? this.G.flags | flag : this.G.flags & ~flag;
    }

    public final Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this.context, this.channelId)
                : new Notification.Builder(this.context);
        builder.setSmallIcon(this.G.icon).setContentTitle(this.e).setContentText(this.f).setContentIntent(this.g).setPriority(this.k);
        if (this.style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(this.style.f));
        }
        Notification notification = builder.build();
        notification.flags |= this.G.flags;
        return notification;
    }
}
