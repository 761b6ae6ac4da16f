package app.navigation2;

/**
 * Navigation state flags.
 */
public final class NavigationFlags {

    /**
     * All four flags start false. Nothing here links them to each other. Without strictChecks
     * a navigation is judged by its type only; with it, each allow flag left false can refuse it.
     */
    public boolean strictChecks;

    public boolean allowInvalidTree;

    public boolean allowTreeChange;

    public boolean allowOriginChange;
}
