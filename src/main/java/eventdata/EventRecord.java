/*
 * Pairs an event id with its data, which may be any object.
 */
package eventdata;

public final class EventRecord {
    public final int id;
    public final Object data;

    public EventRecord(int id, Object data) {
        this.id = id;
        this.data = data;
    }
}
