package app.toggle;

/**
 * Holds the toggle group whose children a listener enables or disables.
 */
public class ToggleHolder {
    public ToggleGroup group;
}
