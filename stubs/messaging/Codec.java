// Stand-in for the engine's message codec: in one process the values pass through unchanged.
package messaging;

public final class Codec {

    public final Object encode(Object value) {
        return value;
    }

    public final Object decode(Object value) {
        return value;
    }
}
