package qrcode;

/** A QR code symbol version, 1 to 40; its number decides the widths of the character count fields. */
public final class SymbolVersion {
    public final int versionNumber;

    private SymbolVersion(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public static SymbolVersion forNumber(int number) {
        if (number < 1 || number > 40) {
            throw new IllegalArgumentException("no QR code version " + number);
        }
        return new SymbolVersion(number);
    }
}
