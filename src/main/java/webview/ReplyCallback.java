/*
 * invoke forwards the reply to the wrapped callback and returns its result unchanged; kind plays
 * no part in the forwarding.
 */
package webview;

import functions.Callback;

/**
 * Passes a channel's reply on to the callback.
 */
public final class ReplyCallback implements Callback {
    public final Callback callback;
    public final int kind;

    public ReplyCallback(Callback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object reply) {
        return this.callback.invoke(reply);
    }
}
