package app.arrays;

/**
 * Root of the array copy helpers; it declares nothing itself.
 */
public abstract class ArrayHelpers {
}
