package menu;

/**
 * Told when a sliding menu has finished closing.
 */
public interface ClosedListener {
    void onClosed();
}
