/*
 * Implemented by ReplyCallback, and used by MessageChannel to receive decoded replies.
 */
package functions;

/**
 * A one-argument callback; what it returns is up to the caller.
 */
public interface Callback {
    Object invoke(Object value);
}
