package barcode.common;

/**
 * A width by height image of bits. Each row is rowSize 32-bit words, and pixel x of row y is bit
 * x mod 32 of bits[y * rowSize + x / 32]. The encoder fills the fields itself.
 */
public final class BitMatrix {
    public int width;
    public int height;
    public int rowSize;
    public int[] bits;

    public boolean get(int x, int y) {
        return ((bits[y * rowSize + x / 32] >>> (x & 0x1F)) & 1) != 0;
    }
}
