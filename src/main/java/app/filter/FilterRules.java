package app.filter;

/**
 * The rules a medal filter was made with; app.dispatch2.Dispatcher only checks that they are set
 * (its filter result does not depend on them).
 */
public final class FilterRules {
}
