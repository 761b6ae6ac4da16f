/*
 * Parses fixed-position bit fields from a byte array. It skips the leading bits and discards four
 * fields, then keeps a 20-bit frame size, a 3-bit count and a 5-bit index (each plus one), and a
 * 36-bit duration.
 */
package timing;

import bits.BitReader;

public final class SegmentHeader {

	public final int frameSize;
	public final int channelCount;
	public final int sampleRateIndex;
	public final long durationTicks;

	public SegmentHeader(byte[] data) {
		BitReader scratchBits = new BitReader(data, data.length);
		scratchBits.skipBits(136);
		scratchBits.readBits(16);
		scratchBits.readBits(16);
		scratchBits.readBits(24);
		scratchBits.readBits(24);
		frameSize = scratchBits.readBits(20);
		channelCount = scratchBits.readBits(3) + 1;
		sampleRateIndex = scratchBits.readBits(5) + 1;
		// The top 4 bits and the low 32 bits are masked to longs and joined, so the result is
		// never negative.
		durationTicks = ((scratchBits.readBits(4) & 0xFL) << 32) | (scratchBits.readBits(32) & 0xFFFFFFFFL);
	}
}
