package barcode.common;

/** A growable row of bits; bit i is bit i mod 32 of word i / 32. */
public final class BitArray {
    public int[] bits = new int[1];
    public int size;

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    /** Makes room for at least newSize bits. */
    public void ensureCapacity(int newSize) {
        if (newSize > bits.length * 32) {
            int[] newBits = new int[(newSize * 4 / 3 + 31) / 32];
            System.arraycopy(bits, 0, newBits, 0, bits.length);
            bits = newBits;
        }
    }

    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);
        if (bit) {
            bits[size / 32] |= 1 << (size & 0x1F);
        }
        size++;
    }

    /** Appends the numBits lowest bits of value, most significant first. */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(size + numBits);
        for (int left = numBits - 1; left >= 0; left--) {
            appendBit((value & (1 << left)) != 0);
        }
    }

    public int getSizeInBytes() {
        return (size + 7) / 8;
    }
}
