/*
 * Prices one segment in a chain of encoding segments. Each instance adds to its predecessor's
 * total a header when the mode or encoder index changes, plus data bits chosen by the mode's
 * ordinal. The last link's cost therefore covers the whole chain.
 */
package segment;

import app.dispatch.TaskDispatcher2;
import app.eci.EciTable;
import app.encoding.EncodingMode;
import barcode.format.Version;

public final class SegmentCost {

    public final EncodingMode mode;
    public final int start;
    public final int charsetEncoderIndex;
    public final int characterLength;
    public final SegmentCost previous;
    public final int cost;

    public SegmentCost(TaskDispatcher2 source, EncodingMode mode, int start, int charCount, int length, SegmentCost prev, Version dispatcher) {
        this.mode = mode;
        this.start = start;
        // BYTE segments take charCount as their encoder index; other modes inherit the previous
        // index, or take charCount when they are first in the chain.
        this.charsetEncoderIndex = mode != EncodingMode.BYTE && prev != null ? prev.charsetEncoderIndex : charCount;
        this.characterLength = length;
        this.previous = prev;
        int bits = prev != null ? prev.cost : 0;
        // True for a first BYTE segment with a nonzero index, or whenever the index differs from
        // the predecessor's.
        boolean decodedECI = (mode == EncodingMode.BYTE && prev == null && this.charsetEncoderIndex != 0) || (prev != null && this.charsetEncoderIndex != prev.charsetEncoderIndex);
        // The header costs 4 bits plus the mode's character count bits for the given Version.
        if (prev == null || mode != prev.mode || decodedECI) {
            bits += 4 + mode.getCharacterCountBits(dispatcher);
        }
        // bits for the segment's data, chosen by the mode's ordinal
        switch (mode.ordinal()) {
            case 1:
                // Length 1 costs 4 bits, length 2 costs 7, and any longer length costs 10.
                bits += (length == 1) ? 4 : (length == 2 ? 7 : 10);
                break;
            case 2:
                bits += (length == 1) ? 6 : 11;
                break;
            case 4:
                // Counts the run's bytes in the charset of encoders[charCount] at 8 bits each, so
                // 3 bytes cost 24, plus 12 more bits when the index changes.
                bits += ((String) source.secondary).substring(start, length + start)
                        .getBytes(((EciTable) source.tertiary).encoders[charCount].charset()).length * 8;
                if (decodedECI) {
                    bits += 4 + 8;
                }
                break;
            case 6:
                bits += 13;
                break;
            default:
                break;
        }
        this.cost = bits;
    }

}
