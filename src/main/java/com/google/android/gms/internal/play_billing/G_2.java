package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;

/**
 * The list of a repeated int field of a protocol message.
 */
public final class G_2 extends ArrayList implements K_2 {

	/** Adds value at the end. */
	public void f(int value) {
		add(Integer.valueOf(value));
	}
}
