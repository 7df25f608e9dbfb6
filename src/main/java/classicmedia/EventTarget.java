package classicmedia;

public interface EventTarget {
    void dispatch(int id, Object data, EventPayload payload);
}
