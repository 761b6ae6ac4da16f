package app.sync;

/**
 * The guarded section could not be entered (the store's lock was not obtained in time).
 */
public class GuardException extends RuntimeException {

    public GuardException(String message) {
        super(message);
    }
}
