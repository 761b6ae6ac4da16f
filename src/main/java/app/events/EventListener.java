package app.events;

/**
 * Told when the sliding menu changes state (0 closed, 1 open) and when automatic login is reset.
 */
public interface EventListener {
    void onMenuStateChanged(int state);

    void onLoginReset();
}
