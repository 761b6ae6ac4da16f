package com.google.android.gms.internal.play_billing;

/**
 * An immutable run of bytes read from a protocol message.
 */
public final class v_2 {
	/** No bytes. */
	public static final v_2 e = new v_2(new byte[0]);

	private final byte[] bytes;

	private v_2(byte[] bytes) {
		this.bytes = bytes;
	}

	/** A copy of length bytes of data from offset. */
	public static v_2 h(byte[] data, int offset, int length) {
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		return new v_2(copy);
	}
}
