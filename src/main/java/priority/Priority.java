package priority;

/** How soon a telemetry event must be sent. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
