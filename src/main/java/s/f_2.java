package s;

/**
 * Big-text style: f is the long text shown when the notification is expanded.
 */
public final class f_2 {
    public final int kind;
    public CharSequence f;

    public f_2(int kind) {
        this.kind = kind;
    }
}
