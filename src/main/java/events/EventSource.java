package events;

/**
 * Something that sends events: an EventBus, or an object that keeps one and is handed to its
 * listeners as the events' data.
 */
public interface EventSource {
}
