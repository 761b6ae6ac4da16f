package barcode.common;

import java.nio.charset.Charset;

/** The charsets the QR encoder tests text against. */
public final class StringUtils {
    /** Shift_JIS, for kanji mode; null where the platform lacks it. */
    public static final Charset SHIFT_JIS_CHARSET;

    static {
        Charset sjis;
        try {
            sjis = Charset.forName("SJIS");
        } catch (RuntimeException e) {
            sjis = null;
        }
        SHIFT_JIS_CHARSET = sjis;
    }

    private StringUtils() {
    }
}
