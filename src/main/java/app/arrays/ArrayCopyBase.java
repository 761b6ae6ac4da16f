/*
 * Adds no members; everything comes from ArrayHelpers.
 */
package app.arrays;

public abstract class ArrayCopyBase extends ArrayHelpers {}
