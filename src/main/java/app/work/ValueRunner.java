package app.work;

import functions.Callback;

/**
 * Hands one value to a callback when run.
 */
public final class ValueRunner implements Runnable {
    public final int kind;
    public final Callback callback;
    public final Object value;

    public ValueRunner(int kind, Callback callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        this.callback.invoke(this.value);
    }
}
