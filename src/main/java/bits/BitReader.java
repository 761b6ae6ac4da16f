package bits;

/**
 * Reads big-endian bit fields from a byte array, from a bit position that moves on as it reads.
 */
public final class BitReader {
	public Object data;
	public final int byteLimit;
	private int byteOffset;
	private int bitOffset;

	public BitReader(byte[] data, int limit) {
		this.data = data;
		this.byteLimit = limit;
	}

	/** Moves to the given bit position. */
	public void setPosition(int position) {
		byteOffset = position / 8;
		bitOffset = position - (byteOffset * 8);
	}

	public void skipBits(int numBits) {
		int position = byteOffset * 8 + bitOffset + numBits;
		setPosition(position);
	}

	/** Reads numBits (at most 32) bits as an unsigned value, the first bit read the highest. */
	public int readBits(int numBits) {
		byte[] bytes = (byte[]) data;
		int value = 0;
		for (int i = 0; i < numBits; i++) {
			int bit = (bytes[byteOffset] >> (7 - bitOffset)) & 1;
			value = (value << 1) | bit;
			bitOffset++;
			if (bitOffset == 8) {
				bitOffset = 0;
				byteOffset++;
			}
		}
		return value;
	}
}
