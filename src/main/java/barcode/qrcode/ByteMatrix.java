package barcode.qrcode;

/** The QR code's modules while it is built: 0 light, 1 dark, -1 not set yet. array is by row. */
public final class ByteMatrix {
    public final byte[][] array;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        this.array = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return array[y][x];
    }

    public void set(int x, int y, int value) {
        array[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        array[y][x] = (byte) (value ? 1 : 0);
    }

    public void clear(byte value) {
        for (byte[] row : array) {
            java.util.Arrays.fill(row, value);
        }
    }
}
