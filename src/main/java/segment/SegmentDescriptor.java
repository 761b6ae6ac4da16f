/*
 * Describes one run of the input string by offset, length, mode and encoder index. It reaches the
 * string and the EciTable through the secondary and tertiary fields of source.third.
 * getEncodedLength measures the run, and toString renders it for inspection.
 */
package segment;

import app.dispatch.TaskDispatcher2;
import app.dispatch3.MultiTypeWorker;
import app.eci.EciTable;
import app.encoding.EncodingMode;

public final class SegmentDescriptor {
    public final MultiTypeWorker source;
    public final EncodingMode mode;
    public final int eciIndex;  // index into the ECI table's encoders
    public final int offset;
    public final int length;

    public SegmentDescriptor(MultiTypeWorker callback, EncodingMode mode, int offset, int eci, int length) {
        this.source = callback;
        this.mode = mode;
        this.offset = offset;
        this.eciIndex = eci;
        this.length = length;
    }

    public final int getEncodedLength() {
        if (this.mode == EncodingMode.BYTE) {
            final TaskDispatcher2 qLink = (TaskDispatcher2) this.source.third;
            final EciTable eci = (EciTable) qLink.tertiary;
            // BYTE runs are measured in bytes of the selected charset, so they can exceed their
            // char length; other modes return the char count.
            return ((String) qLink.secondary).substring(this.offset, length + this.offset).getBytes(eci.encoders[this.eciIndex].charset()).length;
        }
        return length;
    }

    @Override
    public final String toString() {
        TaskDispatcher2 qLink = (TaskDispatcher2) this.source.third;
        final StringBuilder builder = new StringBuilder();
        builder.append(this.mode).append('(');
        // ECI segments show their charset's display name instead of text.
        if (this.mode == EncodingMode.ECI) {
            EciTable eci = (EciTable) qLink.tertiary;
            builder.append(eci.encoders[this.eciIndex].charset().displayName());
        } else {
            String string = ((String) qLink.secondary).substring(this.offset, this.length + this.offset);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < string.length(); i++) {
                // Chars outside printable ASCII 0x20 to 0x7E print as '.', so a run of a, tab, b
                // shows as a.b.
                if (string.charAt(i) < 0x20 || string.charAt(i) > 0x7e) {
                    stringBuilder.append('.');
                } else {
                    stringBuilder.append(string.charAt(i));
                }
            }
            builder.append(stringBuilder.toString());
        }
        return builder.append(')').toString();
    }

}
