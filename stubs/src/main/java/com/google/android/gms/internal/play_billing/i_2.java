// Stand-in for Play Billing's shaded list of fixed elements (obfuscated play_billing.i_2); g is
// the empty one, the list of purchases a failed query reports.
package com.google.android.gms.internal.play_billing;

public final class i_2 extends e_2 {
	public static final i_2 g = new i_2(new Object[0]);

	private final Object[] elements;

	public i_2(Object[] elements) {
		this.elements = elements;
	}

	@Override
	public Object get(int index) {
		return elements[index];
	}

	@Override
	public int size() {
		return elements.length;
	}
}
