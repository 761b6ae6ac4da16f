package app.results;

/**
 * Marks a handler of a call's results (app.dispatch4.ActionDispatcher); the results arrive through
 * the other callback interfaces it implements.
 */
public interface ResultHandler {
}
