package classicmedia;

public final class EventInfo {
    public final int id;
    public final Object data;

    public EventInfo(int id, Object data) {
        this.id = id;
        this.data = data;
    }
}
