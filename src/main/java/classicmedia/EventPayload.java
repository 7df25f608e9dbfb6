package classicmedia;

/**
 * What an event carries beside its id and data.
 */
public interface EventPayload {
}
