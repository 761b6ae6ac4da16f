package app.config;

/**
 * Build switches: this app edits trees, and runs in full, not limited, mode.
 */
public final class Features {

    /** Whether trees may be edited at all. */
    public static boolean editionEnabled = true;

    /** The limited mode, where actions that need the full product are refused. */
    public static boolean limited = false;

    private Features() {
    }
}
