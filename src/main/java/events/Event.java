package events;

/**
 * Contract for dispatched events: a type string and a data slot that EventBus writes before
 * delivery.
 */
public interface Event {
    void setData(Object data);

    Object getData();

    String getType();
}
