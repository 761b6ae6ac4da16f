package app.encoding;

import barcode.format.Version;
import qrcode.SymbolVersion;

/**
 * The QR code data modes, in the order whose ordinals the encoder switches on; bits is the 4-bit
 * mode indicator, and the count bits depend on the version range (1-9, 10-26, 27-40).
 */
public enum EncodingMode {
    TERMINATOR(new int[]{0, 0, 0}, 0),
    NUMERIC(new int[]{10, 12, 14}, 1),
    ALPHANUMERIC(new int[]{9, 11, 13}, 2),
    STRUCTURED_APPEND(new int[]{0, 0, 0}, 3),
    BYTE(new int[]{8, 16, 16}, 4),
    ECI(new int[]{0, 0, 0}, 7),
    KANJI(new int[]{8, 10, 12}, 8),
    FNC1_FIRST_POSITION(new int[]{0, 0, 0}, 5),
    FNC1_SECOND_POSITION(new int[]{0, 0, 0}, 9),
    HANZI(new int[]{8, 10, 12}, 13);

    private final int[] countBits;
    public final int bits;

    EncodingMode(int[] countBits, int bits) {
        this.countBits = countBits;
        this.bits = bits;
    }

    public int getCharacterCountBits(Version version) {
        return countBitsFor(version.versionNumber);
    }

    public int getCountBits(SymbolVersion version) {
        return countBitsFor(version.versionNumber);
    }

    private int countBitsFor(int number) {
        return countBits[number <= 9 ? 0 : number <= 26 ? 1 : 2];
    }
}
