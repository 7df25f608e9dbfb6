package bridge;

import messaging.Codec;
import messaging.Messenger;

/**
 * Holds the messenger to the engine and the codec its channels use.
 */
public final class Registrar {
    public final Messenger messenger;
    private final Codec codec;

    public Registrar(Messenger messenger, Codec codec) {
        this.messenger = messenger;
        this.codec = codec;
    }

    public final Codec codec() {
        return this.codec;
    }
}
