package app.inplace;

/**
 * Marks what is told that an in-place edition was cancelled; InplaceEditManager reads the
 * listener's node and view itself.
 */
public interface EditionCanceledListener {
}
