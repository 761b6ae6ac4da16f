package com.google.android.gms.internal.play_billing;

import java.io.IOException;

/**
 * A protocol message could not be parsed.
 */
public class N_2 extends IOException {

	public N_2(String message) {
		super(message);
	}

	/** A length read was negative. */
	public static N_2 b() {
		return new N_2("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
	}

	/** The input ended inside a field. */
	public static N_2 c() {
		return new N_2("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
	}
}
