package barcode.qrcode;

/** One Reed-Solomon block: its data bytes and their error correction bytes. */
public final class BlockPair {
    public final byte[] dataBytes;
    public final byte[] errorCorrectionBytes;

    public BlockPair(byte[] dataBytes, byte[] errorCorrectionBytes) {
        this.dataBytes = dataBytes;
        this.errorCorrectionBytes = errorCorrectionBytes;
    }
}
