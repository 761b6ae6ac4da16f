package app.keypad;

/**
 * Whoever a nine-button keypad (built by app.dispatch2.Dispatcher) reports to.
 */
public interface KeypadListener {
}
