package app.message;

/**
 * Message categories used for display limitations
 *
 */
public enum MessageCategory {
    /**
     * Each category keeps its own throttle timestamp in PermissionRequester.resetThrottle.
     */
    DRAG(20),
    DROPZONE(1),
    NAVIGATE(1),
    DEFAULT(1),
    SEARCH(4);

    private MessageCategory(int i) {
    }
}
