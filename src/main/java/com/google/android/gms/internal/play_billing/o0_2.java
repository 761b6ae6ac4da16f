package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;

/**
 * The fields of a protocol message that its schema does not know, kept by tag.
 */
public final class o0_2 {
	public final ArrayList<Integer> tags = new ArrayList<>();
	public final ArrayList<Object> values = new ArrayList<>();

	/** A new empty set. */
	public static o0_2 b() {
		return new o0_2();
	}

	/** Keeps value under tag. */
	public void c(int tag, Object value) {
		tags.add(tag);
		values.add(value);
	}
}
