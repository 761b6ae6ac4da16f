package barcode.qrcode;

import app.dispatch.TaskDispatcher2;
import app.dispatch3.MultiTypeWorker;
import app.eci.EciTable;
import app.encoding.EncodingMode;

/**
 * One segment of a compact QR encoding: characterLength characters of the encoder's text from
 * fromPosition, in mode, with the charset at charsetEncoderIndex. resultList is the encoding it
 * belongs to.
 */
public final class ResultNode {
    public final MultiTypeWorker resultList;
    public final TaskDispatcher2 encoder;
    public final EncodingMode mode;
    public final int fromPosition;
    public final int charsetEncoderIndex;
    public final int characterLength;

    public ResultNode(MultiTypeWorker resultList, TaskDispatcher2 encoder, EncodingMode mode, int fromPosition,
            int charsetEncoderIndex, int characterLength) {
        this.resultList = resultList;
        this.encoder = encoder;
        this.mode = mode;
        this.fromPosition = fromPosition;
        this.charsetEncoderIndex = charsetEncoderIndex;
        this.characterLength = characterLength;
    }

    /** The count field's value: bytes in byte mode, characters otherwise. */
    public int getCharacterCountIndicator() {
        if (mode != EncodingMode.BYTE) {
            return characterLength;
        }
        String text = ((String) encoder.secondary).substring(fromPosition, fromPosition + characterLength);
        return text.getBytes(((EciTable) encoder.tertiary).encoders[charsetEncoderIndex].charset()).length;
    }
}
