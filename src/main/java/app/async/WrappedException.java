/*
 * Unchecked exception that carries another throwable as its cause.
 */
package app.async;

public final class WrappedException extends RuntimeException {

    public WrappedException(final Throwable exception) {
        super(exception);
    }
}
