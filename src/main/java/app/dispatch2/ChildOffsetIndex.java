package app.dispatch2;

import java.util.BitSet;

/**
 * Which of a list's children, by offset, are hidden. Inserting or removing at an offset moves the
 * marks of the later children with it.
 */
public final class ChildOffsetIndex {
    public final int kind;
    public final BitSet hidden = new BitSet();

    public ChildOffsetIndex(int kind) {
        this.kind = kind;
    }

    /** A child comes in at offset; the ones from offset on move up by one. */
    public void insert(int offset, boolean isHidden) {
        for (int i = hidden.length() - 1; i >= offset; i--) {
            hidden.set(i + 1, hidden.get(i));
        }
        hidden.set(offset, isHidden);
    }

    /** The child at offset leaves; the later ones move down by one. Returns whether it was hidden. */
    public boolean remove(int offset) {
        boolean was = hidden.get(offset);
        int length = hidden.length();
        for (int i = offset; i < length; i++) {
            hidden.set(i, hidden.get(i + 1));
        }
        return was;
    }

    public boolean isHidden(int offset) {
        return hidden.get(offset);
    }

    /** How many children before offset are hidden. */
    public int countHiddenBefore(int offset) {
        return hidden.get(0, offset).cardinality();
    }

    @Override
    public String toString() {
        return hidden.toString();
    }
}
