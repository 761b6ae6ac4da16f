/*
 * Mutable two-element list that also orders pairs by first element, then by second. As an
 * AbstractList it gets list equality, hashing and iteration from get and size, so two Pairs with
 * equal elements are equal and hash alike.
 */
package app.net2;

import java.util.AbstractList;

public final class Pair extends AbstractList implements Comparable {
    public Object first;
    public Object second;
    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final int compareTo(Object x) {
        Pair pair2 = (Pair) x;
        // Both elements must be Comparable with compatible types, or ClassCastException is thrown.
        // A null element in this pair throws NullPointerException.
        int compare = ((Comparable) this.first).compareTo(pair2.first);
        return compare != 0 ? compare : ((Comparable) this.second).compareTo(pair2.second);
    }

    @Override
    public final Object get(int index) {
        if (index == 0) {
            return this.first;
        } else if (index == 1) {
            return this.second;
        } else {
            throw new IndexOutOfBoundsException("Index " + index + " invalid for Pair");
        }
    }

    @Override
    public final Object set(int index, Object value) {
        // set is supported, while add and remove keep AbstractList's
        // UnsupportedOperationException, so the size stays fixed at 2.
        if (index == 0) {
            Object previous = this.first;
            this.first = value;
            return previous;
        }
        if (index == 1) {
            Object previous = this.second;
            this.second = value;
            return previous;
        }
        throw new IndexOutOfBoundsException("Index " + index + " invalid for Pair");
    }

    @Override
    public final int size() {
        return 2;
    }

    public final String toString() {
        return "[" + this.first + ", " + this.second + "]";
    }
}
