package app.keypad;

/**
 * Whoever a nine-button keypad (built by app.dispatch2.Dispatcher) reports to.
 */
public interface KeypadListener {
    /** A key was tapped; digit is the number written on it (1 to 9). */
    void onDigit(int digit);
}
