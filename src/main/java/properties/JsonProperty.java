package properties;

/** A typed property of a telemetry event: its key, and a value of the subclass's type. */
public abstract class JsonProperty {
    public String key;

    /** The type's name, as the event's schema writes it. */
    public abstract String getType();
}
