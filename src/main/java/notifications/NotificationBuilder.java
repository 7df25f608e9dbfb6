/*
 * The caller fills the public fields and flags, then build creates a platform
 * Notification.Builder. It copies the title, text, intent, priority and small icon across, applies
 * the big-text style when one is set, and merges the stored flags into the result.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Notification builder: the fields are set by the caller, build() builds the notification.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /**
     * build reads its icon and flags; setFlag writes the flags here.
     */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    private BigTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Text longer than 5120 characters is cut there.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void setStyle(BigTextStyle style) {
        this.style = style;
    }

    public final void setFlag(int flag, boolean on) {
        // Sets or clears the bits in flag: flags 2 with setFlag(16, true) gives 18, and
        // setFlag(16, false) brings it back to 2.
        this.notification.flags = on ? this.notification.flags | flag : this.notification.flags & ~flag;
    }

    public final Notification build() {
        // From API 26 the builder needs the channel id; older releases have no channels.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this.context, this.channelId)
                : new Notification.Builder(this.context);
        builder.setSmallIcon(this.notification.icon).setContentTitle(this.contentTitle).setContentText(this.contentText)
                .setContentIntent(this.contentIntent).setPriority(this.priority);
        if (this.style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(this.style.bigText));
        }
        Notification notification = builder.build();
        // OR-ing keeps any flags the platform builder set and adds the stored ones.
        notification.flags |= this.notification.flags;
        return notification;
    }
}
