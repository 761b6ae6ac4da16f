package events;

/**
 * Something whose events listeners can follow, by event type; an EventBus hands it to its
 * listeners as the events' data.
 */
public interface EventSource {
    void addListener(String type, Listener listener);

    void removeListener(String type, Listener listener);
}
