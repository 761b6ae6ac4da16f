package app.util;

import app.data3.DataHelper;

/**
 * Reads the environment settings that choose how the app behaves.
 */
public final class PrefUtils {

    /** The tree mode of the environment ("tree.mode"): 1 drops moved sections into a tree; 0 when unset. */
    public static int getTreeMode(DataHelper settings) {
        return (int) settings.getLongProperty(0L, "tree.mode");
    }
}
