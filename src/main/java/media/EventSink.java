/*
 * Takes an event's id and data together with its payload for delivery.
 */
package media;

import classicmedia.EventPayload;

public interface EventSink {
    void deliver(int id, Object data, EventPayload payload);
}
