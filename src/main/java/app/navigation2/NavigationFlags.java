package app.navigation2;

/**
 * Navigation state flags.
 */
public final class NavigationFlags {

    /**
     * All four flags start false. Nothing here links them to each other.
     */
    public boolean loading;

    public boolean refreshing;

    public boolean forced;

    public boolean done;
}
