// Stand-in for Play Billing's shaded immutable list (obfuscated play_billing.e_2); d iterates
// over nothing.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collections;
import java.util.ListIterator;

public abstract class e_2 extends AbstractList {

	/** The iterator of an empty list. */
	public static final c d = new c() {
		private final ListIterator empty = Collections.emptyListIterator();

		@Override public boolean hasNext() { return false; }
		@Override public Object next() { return empty.next(); }
		@Override public boolean hasPrevious() { return false; }
		@Override public Object previous() { return empty.previous(); }
		@Override public int nextIndex() { return 0; }
		@Override public int previousIndex() { return -1; }
		@Override public void remove() { throw new UnsupportedOperationException(); }
		@Override public void set(Object o) { throw new UnsupportedOperationException(); }
		@Override public void add(Object o) { throw new UnsupportedOperationException(); }
	};
}
