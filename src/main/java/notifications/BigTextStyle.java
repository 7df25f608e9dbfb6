/*
 * NotificationBuilder copies bigText into a platform BigTextStyle when it builds.
 */
package notifications;

/**
 * Big-text style: bigText is the long text shown when the notification is expanded.
 */
public final class BigTextStyle {
    public final int kind;
    public CharSequence bigText;

    public BigTextStyle(int kind) {
        this.kind = kind;
    }
}
