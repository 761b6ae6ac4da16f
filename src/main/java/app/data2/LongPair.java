/*
 * Holds two public, mutable long fields, lower and upper, with no checks on their values.
 */
package app.data2;

public final class LongPair {
    public long lower;
    public long upper;
}
