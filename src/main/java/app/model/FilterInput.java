package app.model;

/**
 * The input of a medal filter, handed to app.debug.Validation before each match.
 */
public final class FilterInput {
}
