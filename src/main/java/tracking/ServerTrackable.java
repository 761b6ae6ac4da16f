package tracking;

/**
 * A usage count or a reading time as it is sent to the server: the tracked name, and either a
 * state and count (kind 0) or a duration (kind 1).
 */
public final class ServerTrackable {
    public String name;
    public int kind;
    public int state;
    public int count;
    public int duration;
}
