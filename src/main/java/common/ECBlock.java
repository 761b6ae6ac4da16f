package common;

/** count error correction blocks of one QR code version and level, each with dataCodewords data bytes. */
public final class ECBlock {
    public final int count;
    public final int dataCodewords;

    public ECBlock(int count, int dataCodewords) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
