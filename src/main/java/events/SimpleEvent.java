package events;

/**
 * A basic Event with a fixed type, settable data and a public source field. toString gives the
 * runtime class name rather than the type, so events of different types print alike.
 */
public class SimpleEvent implements Event {
    public final String type;
    public Object data;
    // The object that sent the event.
    public Object source;

    public SimpleEvent(String type) {
        this.type = type;
    }

    @Override
    public final void setData(Object data) {
        this.data = data;
    }

    @Override
    public final Object getData() {
        return data;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
