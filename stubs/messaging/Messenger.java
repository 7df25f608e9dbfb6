// Stand-in for the engine's binary messenger (the engine is not part of this code): routes a message to the handler registered for its channel and hands back its answer.
package messaging;

import java.util.HashMap;

import functions.Callback;

public final class Messenger {
    private final HashMap<String, Callback> handlers = new HashMap<>();

    public final void setHandler(String channel, Callback handler) {
        this.handlers.put(channel, handler);
    }

    /**
     * A channel with no handler answers null.
     */
    public final void send(String channel, Object message, Callback reply) {
        Callback handler = this.handlers.get(channel);
        reply.invoke(handler == null ? null : handler.invoke(message));
    }
}
