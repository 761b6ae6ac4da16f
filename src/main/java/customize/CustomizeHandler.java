package customize;

/**
 * A change that DispatchTask (kind 26) applies when its delayed turn comes.
 */
public interface CustomizeHandler {
    void apply();
}
