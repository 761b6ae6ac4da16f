package barcode.format;

/**
 * The QR code error correction levels, from about 7% (L) to 30% (H) recoverable. bits is the
 * level's 2-bit code in the format information; the ordinal indexes Version's block tables.
 */
public enum ErrorCorrectionLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    public final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }
}
