/*
 * Mutable holder for two weights, a package key, a password flag and a payload.
 */
package app.layout2;

public final class NavigationTarget {

    public float secondaryWeight;
    public float primaryWeight;

    public int packageKey;
    public boolean requiresPassword;

    public Object payload;
}
