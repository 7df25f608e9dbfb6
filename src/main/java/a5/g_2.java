package a5;

/**
 * The value a callback returns when it has nothing to return.
 */
public final class g_2 {
    public static final g_2 a = new g_2();

    @Override
    public final String toString() {
        return "Unit";
    }
}
