/*
 * Fills a ByteMatrix with a complete QR symbol. buildMatrix clears every module to -1, then writes
 * the finders, separators, dark module, alignment and timing patterns, then the format and version
 * information, and the data bits last. Later steps test for -1 and fill only what earlier ones
 * left open, so this order is required. bchCode supplies the check bits of both information
 * fields, and applyMaskPenaltyRule1 scores a finished matrix so masks can be compared.
 */
package barcode.qrcode;

import barcode.common.BitArray;
import barcode.format.ErrorCorrectionLevel;
import barcode.format.Version;
import barcode.writer.WriterException;

/**
 * Lays out a QR code's modules: the function patterns, the format and version information, and
 * the masked data bits, as the QR code standard places them.
 */
public final class MatrixUtil {
    private static final int[][] POSITION_DETECTION_PATTERN = {
        {1, 1, 1, 1, 1, 1, 1},
        {1, 0, 0, 0, 0, 0, 1},
        {1, 0, 1, 1, 1, 0, 1},
        {1, 0, 1, 1, 1, 0, 1},
        {1, 0, 1, 1, 1, 0, 1},
        {1, 0, 0, 0, 0, 0, 1},
        {1, 1, 1, 1, 1, 1, 1},
    };

    private static final int[][] POSITION_ADJUSTMENT_PATTERN = {
        {1, 1, 1, 1, 1},
        {1, 0, 0, 0, 1},
        {1, 0, 1, 0, 1},
        {1, 0, 0, 0, 1},
        {1, 1, 1, 1, 1},
    };

    /** Where the 15 format bits go beside the top-left finder, from the lowest bit. */
    private static final int[][] TYPE_INFO_COORDINATES = {
        {8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {8, 7}, {8, 8},
        {7, 8}, {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8},
    };

    private static final int VERSION_INFO_POLY = 0x1F25;
    private static final int TYPE_INFO_POLY = 0x537;
    private static final int TYPE_INFO_MASK_PATTERN = 0x5412;

    private MatrixUtil() {
    }

    /** Builds the whole symbol into matrix; every data bit must be placed. */
    public static void buildMatrix(BitArray dataBits, ErrorCorrectionLevel ecLevel, Version version, int maskPattern,
            ByteMatrix matrix) throws WriterException {
        // -1 marks a free module; without the clear, a reused matrix would keep old modules that
        // data placement then skips.
        matrix.clear((byte) -1);
        embedPositionDetectionPatternsAndSeparators(matrix);
        // The dark module beside the bottom-left finder.
        matrix.set(8, matrix.height - 8, 1);
        // Alignment comes after the finders because it skips centers already set, and before
        // timing so the timing loop leaves alignment modules alone.
        embedPositionAdjustmentPatterns(version, matrix);
        for (int i = 8; i < matrix.width - 8; i++) {
            // Timing modules alternate, dark on even indices: i = 8 gives (8 + 1) % 2 = 1 and i =
            // 9 gives 0.
            int bit = (i + 1) % 2;
            if (matrix.get(i, 6) == -1) {
                matrix.set(i, 6, bit);
            }
            if (matrix.get(6, i) == -1) {
                matrix.set(6, i, bit);
            }
        }
        embedTypeInfo(ecLevel, maskPattern, matrix);
        embedVersionInfo(version, matrix);
        embedDataBits(dataBits, maskPattern, matrix);
    }

    /**
     * Rule 1 of the mask penalty: each run of five or more same-coloured modules in a row (or a
     * column) costs 3, plus 1 for each module past five.
     */
    public static int applyMaskPenaltyRule1(ByteMatrix matrix, boolean isHorizontal) {
        int penalty = 0;
        int iLimit = isHorizontal ? matrix.height : matrix.width;
        int jLimit = isHorizontal ? matrix.width : matrix.height;
        byte[][] array = matrix.array;
        for (int i = 0; i < iLimit; i++) {
            int sameBitCells = 0;
            // In a finished matrix no module is -1, so the first module always starts a new run.
            int prevBit = -1;
            for (int j = 0; j < jLimit; j++) {
                int bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    sameBitCells++;
                } else {
                    if (sameBitCells >= 5) {
                        // A run of 7 costs 3 + (7 - 5) = 5; runs shorter than five cost nothing.
                        penalty += 3 + (sameBitCells - 5);
                    }
                    sameBitCells = 1;
                    prevBit = bit;
                }
            }
            // A run that reaches the end of the line is never closed by a colour change, so it is
            // scored here.
            if (sameBitCells >= 5) {
                penalty += 3 + (sameBitCells - 5);
            }
        }
        return penalty;
    }

    private static void embedPositionDetectionPatternsAndSeparators(ByteMatrix matrix) {
        // Only width gives both the x of the right finder and the y of the bottom one, so the
        // matrix is expected to be square.
        int far = matrix.width - 7;
        embedPattern(POSITION_DETECTION_PATTERN, 0, 0, matrix);
        embedPattern(POSITION_DETECTION_PATTERN, far, 0, matrix);
        embedPattern(POSITION_DETECTION_PATTERN, 0, far, matrix);
        // Light separators around the three finders.
        for (int i = 0; i < 8; i++) {
            // Horizontal separators are 8 modules: row 7 under both top finders and row width - 8
            // above the bottom-left one; the vertical ones below fill columns 7 and height - 8.
            matrix.set(i, 7, 0);
            matrix.set(matrix.width - 8 + i, 7, 0);
            matrix.set(i, matrix.width - 8, 0);
        }
        for (int i = 0; i < 7; i++) {
            matrix.set(7, i, 0);
            matrix.set(matrix.height - 8, i, 0);
            matrix.set(7, matrix.height - 7 + i, 0);
        }
    }

    private static void embedPositionAdjustmentPatterns(Version version, ByteMatrix matrix) {
        // Every pair of centers is tried, so n centers give up to n * n patterns, each drawn from
        // x - 2, y - 2 so its 5 by 5 square sits centered on (x, y).
        int[] centers = version.alignmentPatternCenters;
        for (int y : centers) {
            for (int x : centers) {
                // Centers that fall on a finder are skipped.
                if (matrix.get(x, y) == -1) {
                    embedPattern(POSITION_ADJUSTMENT_PATTERN, x - 2, y - 2, matrix);
                }
            }
        }
    }

    private static void embedPattern(int[][] pattern, int xStart, int yStart, ByteMatrix matrix) {
        for (int y = 0; y < pattern.length; y++) {
            for (int x = 0; x < pattern[y].length; x++) {
                matrix.set(xStart + x, yStart + y, pattern[y][x]);
            }
        }
    }

    /** The 15 format bits, level and mask with their BCH code, written twice. */
    private static void embedTypeInfo(ErrorCorrectionLevel ecLevel, int maskPattern, ByteMatrix matrix) {
        // Two level bits above three mask bits make 5 bits; for example, level bits 1 with mask 3
        // give (1 << 3) | 3 = 11.
        int typeInfo = (ecLevel.bits << 3) | maskPattern;
        // The 11-bit poly makes bchCode return a 10-bit remainder, which fills the low bits under
        // the 5 value bits for 15 in all before the XOR mask is applied.
        int bits = ((typeInfo << 10) | bchCode(typeInfo, TYPE_INFO_POLY)) ^ TYPE_INFO_MASK_PATTERN;
        for (int i = 0; i < 15; i++) {
            boolean bit = ((bits >> i) & 1) != 0;
            // The coordinate table steps over row 6 and column 6, where the timing lines lie.
            matrix.set(TYPE_INFO_COORDINATES[i][0], TYPE_INFO_COORDINATES[i][1], bit);
            if (i < 8) {
                // In the second copy, bits 0-7 run leftward along row 8 from x = width - 1, and
                // bits 8-14 run down column 8 from y = height - 7 to the bottom.
                matrix.set(matrix.width - i - 1, 8, bit);
            } else {
                matrix.set(8, matrix.height - 7 + (i - 8), bit);
            }
        }
    }

    /** Versions 7 and up carry 18 version bits in two 6 by 3 blocks. */
    private static void embedVersionInfo(Version version, ByteMatrix matrix) {
        if (version.versionNumber < 7) {
            return;
        }
        // The 13-bit poly gives a 12-bit remainder, so the 6-bit version number shifted by 12
        // makes the 18 bits.
        int bits = (version.versionNumber << 12) | bchCode(version.versionNumber, VERSION_INFO_POLY);
        int index = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                boolean bit = ((bits >> index) & 1) != 0;
                index++;
                // The bit index is i * 3 + j. This block spans columns 0-5 and rows height - 11 to
                // height - 9, and the next line writes its transpose.
                matrix.set(i, matrix.height - 11 + j, bit);
                matrix.set(matrix.height - 11 + j, i, bit);
            }
        }
    }

    /**
     * Data goes in two-module columns from the bottom right, up and down in turn, skipping the
     * timing column and set modules; missing bits are light. The mask flips the modules it selects.
     */
    private static void embedDataBits(BitArray dataBits, int maskPattern, ByteMatrix matrix) throws WriterException {
        int bitIndex = 0;
        int direction = -1;
        int x = matrix.width - 1;
        int y = matrix.height - 1;
        while (x > 0) {
            // Column 6 holds the vertical timing line. Stepping to 5 shifts all later pairs, so
            // width 21 gives pairs 20-19 down to 8-7, then 5-4, 3-2, 1-0, and x = -1 ends the
            // loop.
            if (x == 6) {
                x--;
            }
            while (y >= 0 && y < matrix.height) {
                for (int i = 0; i < 2; i++) {
                    int xx = x - i;
                    if (matrix.get(xx, y) != -1) {
                        continue;
                    }
                    boolean bit = false;
                    // Once dataBits run out, the remaining free modules get a light bit, which the
                    // mask may still flip.
                    if (bitIndex < dataBits.size) {
                        bit = dataBits.get(bitIndex);
                        bitIndex++;
                    }
                    // A maskPattern of -1 leaves every bit unmasked.
                    if (maskPattern != -1 && maskBit(maskPattern, xx, y)) {
                        bit = !bit;
                    }
                    matrix.set(xx, y, bit);
                }
                y += direction;
            }
            direction = -direction;
            // The inner loop ends at y = -1 or y = height; flipping the direction and stepping
            // once puts y back on the edge row for the next pair.
            y += direction;
            x -= 2;
        }
        if (bitIndex != dataBits.size) {
            throw new WriterException("Not all bits consumed: " + bitIndex + '/' + dataBits.size);
        }
    }

    private static boolean maskBit(int maskPattern, int x, int y) {
        int product = x * y;
        int value;
        switch (maskPattern) {
            case 0:
                value = (y + x) & 1;
                break;
            case 1:
                value = y & 1;
                break;
            case 2:
                value = x % 3;
                break;
            case 3:
                value = (y + x) % 3;
                break;
            case 4:
                value = (y / 2 + x / 3) & 1;
                break;
            case 5:
                value = (product & 1) + product % 3;
                break;
            case 6:
                value = ((product & 1) + product % 3) & 1;
                break;
            case 7:
                value = (product % 3 + ((y + x) & 1)) & 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        // A value of 0 selects the module for flipping. For example, pattern 2 flips each column
        // whose x is a multiple of 3, and pattern 5 flips where x * y is a multiple of 6.
        return value == 0;
    }

    /** The remainder of value shifted past poly's degree, divided by poly over GF(2). */
    private static int bchCode(int value, int poly) {
        int polyBits = 32 - Integer.numberOfLeadingZeros(poly);
        value <<= polyBits - 1;
        // Each pass XORs the poly aligned under value's top bit, clearing it, until value is
        // shorter than the poly. For example, with poly 0x537 (11 bits), value 1 shifts to 0x400;
        // then 0x400 ^ 0x537 = 0x137, which is 9 bits long and is returned.
        while (32 - Integer.numberOfLeadingZeros(value) >= polyBits) {
            value ^= poly << (32 - Integer.numberOfLeadingZeros(value) - polyBits);
        }
        return value;
    }
}
