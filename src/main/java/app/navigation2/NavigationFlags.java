package app.navigation2;

/**
 * Navigation state flags.
 */
public final class NavigationFlags {

    /**
     * All four flags start true, as InteractionManager.applyState sets them for the graph at rest:
     * a navigation is accepted until a gesture restricts it. Nothing here links them to each other.
     * Without strictChecks a navigation is judged by its type only; with it, each allow flag left
     * false can refuse it.
     */
    public boolean strictChecks = true;

    public boolean allowInvalidTree = true;

    public boolean allowTreeChange = true;

    public boolean allowOriginChange = true;
}
