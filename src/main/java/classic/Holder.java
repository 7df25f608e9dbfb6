package classic;

/**
 * Holds a screen's state.
 */
public final class Holder {
    public Object state;
}
