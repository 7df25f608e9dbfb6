/*
 * Every send encodes the message with the channel's codec and hands it to the messenger under the
 * channel's name. The answer is decoded before it reaches the reply callback.
 */
package common;

import functions.Callback;
import messaging.Codec;
import messaging.Messenger;

/**
 * A named channel over the messenger: messages and replies pass through the codec.
 */
public final class MessageChannel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public final Object taskQueue;

    public MessageChannel(Messenger messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public final void send(Object message, Callback reply) {
        // The reply is decoded inside the messenger's answer callback, so the reply callback only
        // runs once the messenger answers.
        this.messenger.send(this.name, this.codec.encode(message), answer -> reply.invoke(this.codec.decode(answer)));
    }
}
