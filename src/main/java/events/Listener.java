package events;

/**
 * Callback that receives each event dispatched for a type it is subscribed to.
 */
public interface Listener {
    void onEvent(Event event);
}
