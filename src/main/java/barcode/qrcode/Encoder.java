/*
 * Packs text into the QR code's data bits. appendBytes picks the packer for the mode, and each
 * packer appends fixed-width groups to the caller's BitArray, most significant bit first. Only the
 * character data is written, with no mode indicator or character count. willFit and
 * isOnlyDoubleByteKanji are tests a caller can run before choosing a version and a mode, and no
 * state is kept between calls beyond the constant tables and the Shift_JIS charset from
 * StringUtils.
 */
package barcode.qrcode;

import app.encoding.EncodingMode;
import barcode.common.BitArray;
import barcode.common.StringUtils;
import barcode.format.ECBlocks;
import barcode.format.ErrorCorrectionLevel;
import barcode.format.Version;
import barcode.writer.WriterException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The QR encoder's data steps: the mode tables and the writing of text into bits. */
public final class Encoder {
    /** Byte mode text is ISO-8859-1 unless a charset is given. */
    public static final Charset DEFAULT_CHARSET = StandardCharsets.ISO_8859_1;

    /** Alphanumeric mode's code of each character below 96; -1 for the others. */
    public static final int[] ALPHANUMERIC_TABLE = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        36, -1, -1, -1, 37, 38, -1, -1, -1, -1, 39, 40, -1, 41, 42, 43,
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 44, -1, -1, -1, -1, -1,
        -1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, -1, -1, -1, -1, -1,
    };

    private Encoder() {
    }

    /** True when numInputBits fit the data codewords of version at ecLevel. */
    public static boolean willFit(int numInputBits, Version version, ErrorCorrectionLevel ecLevel) {
        // The level's ordinal picks the entry of the version's block table, so the enum's
        // declaration order L, M, Q, H has to match that table's order.
        ECBlocks ecBlocks = version.ecBlocksByLevel[ecLevel.ordinal()];
        int numDataBytes = version.totalCodewords - ecBlocks.getTotalECCodewords();
        // Bits are rounded up to whole codewords, so 20 input bits need (20 + 7) / 8 = 3 data
        // bytes.
        return numDataBytes >= (numInputBits + 7) / 8;
    }

    /** True when every character is a two-byte Shift_JIS kanji. */
    public static boolean isOnlyDoubleByteKanji(String content) {
        byte[] bytes = content.getBytes(StringUtils.SHIFT_JIS_CHARSET);
        if (bytes.length % 2 != 0) {
            return false;
        }
        // Only each pair's lead byte is tested, against 0x81-0x9F and 0xE0-0xEB, the same lead
        // bytes appendKanjiBytes accepts; trail bytes are not checked. Empty text has no pairs and
        // passes.
        for (int i = 0; i < bytes.length; i += 2) {
            int byte1 = bytes[i] & 0xFF;
            if ((byte1 < 0x81 || byte1 > 0x9F) && (byte1 < 0xE0 || byte1 > 0xEB)) {
                return false;
            }
        }
        return true;
    }

    /** Writes content in mode; byte mode encodes it with encoding. */
    public static void appendBytes(String content, EncodingMode mode, BitArray bits, Charset encoding) throws WriterException {
        switch (mode) {
            case NUMERIC:
                appendNumericBytes(content, bits);
                break;
            case ALPHANUMERIC:
                appendAlphanumericBytes(content, bits);
                break;
            case BYTE:
                // A negative byte sign-extends to an int, but appendBits keeps only the 8 lowest
                // bits, so the byte 0xE9 is written as 11101001.
                for (byte b : content.getBytes(encoding)) {
                    bits.appendBits(b, 8);
                }
                break;
            case KANJI:
                appendKanjiBytes(content, bits);
                break;
            default:
                throw new WriterException("Invalid mode: " + mode);
        }
    }

    /** Three digits go in 10 bits, a last pair in 7 and a last digit in 4. */
    private static void appendNumericBytes(String content, BitArray bits) {
        int length = content.length();
        int i = 0;
        while (i < length) {
            int num1 = content.charAt(i) - '0';
            // Example: "12345" writes 123 in 10 bits, then the last pair 45 in 7 bits; "1" alone
            // writes 1 in 4 bits. The digit value is the char minus '0', so content is expected to
            // hold only 0-9.
            if (i + 2 < length) {
                int num2 = content.charAt(i + 1) - '0';
                int num3 = content.charAt(i + 2) - '0';
                bits.appendBits(num1 * 100 + num2 * 10 + num3, 10);
                i += 3;
            } else if (i + 1 < length) {
                int num2 = content.charAt(i + 1) - '0';
                bits.appendBits(num1 * 10 + num2, 7);
                i += 2;
            } else {
                bits.appendBits(num1, 4);
                i++;
            }
        }
    }

    /** Two characters go in 11 bits, a last one in 6. */
    private static void appendAlphanumericBytes(String content, BitArray bits) throws WriterException {
        int length = content.length();
        int i = 0;
        while (i < length) {
            // A character with no code stops the whole encoding with WriterException; bits
            // appended before it stay in the array.
            int code1 = alphanumericCode(content.charAt(i));
            if (code1 == -1) {
                throw new WriterException("Invalid alphanumeric character");
            }
            if (i + 1 < length) {
                int code2 = alphanumericCode(content.charAt(i + 1));
                if (code2 == -1) {
                    throw new WriterException("Invalid alphanumeric character");
                }
                // Two codes below 45 give at most 44 * 45 + 44 = 2024, under 2048, so 11 bits
                // always hold a pair. For example, codes 10 and 11 give 461.
                bits.appendBits(code1 * 45 + code2, 11);
                i += 2;
            } else {
                bits.appendBits(code1, 6);
                i++;
            }
        }
    }

    private static int alphanumericCode(int c) {
        // Chars from 96 up map to -1 without indexing the table.
        return c < ALPHANUMERIC_TABLE.length ? ALPHANUMERIC_TABLE[c] : -1;
    }

    /** Each Shift_JIS kanji goes in 13 bits. */
    private static void appendKanjiBytes(String content, BitArray bits) throws WriterException {
        Charset sjis = StringUtils.SHIFT_JIS_CHARSET;
        if (sjis == null) {
            throw new WriterException("SJIS Charset not supported on this platform");
        }
        byte[] bytes = content.getBytes(sjis);
        if (bytes.length % 2 != 0) {
            throw new WriterException("Kanji byte size not even");
        }
        // Pairs are read as big-endian 16-bit codes; the even-length check above keeps i + 1 in
        // range.
        for (int i = 0; i < bytes.length - 1; i += 2) {
            int code = ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
            int subtracted = -1;
            if (code >= 0x8140 && code <= 0x9FFC) {
                subtracted = code - 0x8140;
            } else if (code >= 0xE040 && code <= 0xEBBF) {
                subtracted = code - 0xC140;
            }
            if (subtracted == -1) {
                throw new WriterException("Invalid byte sequence");
            }
            // The shifted code's high byte is scaled by 0xC0 and its low byte added. For example,
            // 0x935F gives 0x121F, then 18 * 192 + 31 = 3487. The top of the second range, 0xEBBF,
            // gives 0x2A7F and 42 * 192 + 127 = 8191, the largest 13-bit value.
            bits.appendBits((subtracted >> 8) * 0xC0 + (subtracted & 0xFF), 13);
        }
    }
}
