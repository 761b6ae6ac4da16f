package menu;

/**
 * Told when a sliding menu has finished opening.
 */
public interface OpenedListener {
    void onOpened();
}
