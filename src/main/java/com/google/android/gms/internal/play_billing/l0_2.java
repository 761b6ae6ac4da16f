package com.google.android.gms.internal.play_billing;

/**
 * How one kind of protocol message is created, filled from bytes and sealed.
 */
public interface l0_2 {

	/** A new empty message. */
	F_2 a();

	/** Makes message immutable once filled. */
	void b(Object message);

	/** Fills message from data between position and limit. */
	void f(Object message, byte[] data, int position, int limit, s_2 registers) throws N_2;
}
