package com.google.android.gms.internal.play_billing;

/**
 * What a decoding step read besides its new position: an int (a), a long (b) or an object (c).
 */
public final class s_2 {
	public int a;
	public long b;
	public Object c;
}
