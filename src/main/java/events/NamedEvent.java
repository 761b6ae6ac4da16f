package events;

/**
 * An event that carries nothing but its type.
 */
public final class NamedEvent extends SimpleEvent {
    public NamedEvent(String type) {
        super(type);
    }
}
