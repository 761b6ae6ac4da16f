/*
 * Writes and reads fields as sections of an Android Parcel. Each section holds a size int, then a
 * field id int, then the field's data. When writing, startSection records where each section
 * begins and writes a placeholder size. It fills in the previous section's real size when the next
 * section starts. When reading, hasField walks forward from readPosition toward dataEnd and uses
 * each stored size to jump to the next section. fork creates a nested instance that shares the
 * parcel and the three payload maps and has a deeper indent.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.PayloadMap;

/**
 * {@link ParcelWriter} that writes fields as sections of a {@link Parcel} and reads them back.
 */
public final class ParcelStructWriter extends ParcelWriter {
    public final Parcel parcel;
    public final int dataEnd;
    public final int dataStart;
    /**
     * Start of the next section to read. It advances by each section's stored size.
     */
    public int readPosition;
    public final String indent;

    /**
     * Map from field ID to the location in the parcel where the field data (size + actual data) begins.
     */
    public final SparseIntArray sectionOffsets = new SparseIntArray();
    /**
     * Field id of the section being written, whose size is still the placeholder; -1 while no
     * section is open.
     */
    public int openSection = -1;

    /**
     * Tracks the current field in {@link #parcel} during a read operation.
     */
    public int currentField = -1;

    /**
     * Works from the parcel's current position up to its current data size, with new empty payload
     * maps.
     */
    public ParcelStructWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new PayloadMap(0),
                new PayloadMap(0), new PayloadMap(0));
    }

    public ParcelStructWriter(Parcel parcel, int dataStart, int dataEnd, String indent,
            PayloadMap out, PayloadMap in, PayloadMap indirectOut) {
        super(out, in, indirectOut);
        this.parcel = parcel;
        this.dataStart = dataStart;
        this.dataEnd = dataEnd;
        this.readPosition = dataStart;
        this.indent = indent;
    }

    @Override
    public final ParcelStructWriter fork() {
        // The child starts at the parcel's current position. It ends at this reader's next-section
        // position, or at dataEnd if no section has been read yet.
        return new ParcelStructWriter(parcel, parcel.dataPosition(),
                this.readPosition != this.dataStart ? this.readPosition : this.dataEnd, indent + "  ",
                this.out, this.in, this.indirectOut);
    }

    @Override
    public final boolean hasField(int fieldId) {
        while (this.readPosition < this.dataEnd) {
            // Sections are taken to be in ascending order, so the search stops once the current id
            // compares greater. The comparison uses decimal strings: with current field 2, a
            // request for field 10 returns false because "2" sorts after "10".
            if (this.currentField == fieldId) {
                return true;
            } else if (String.valueOf(this.currentField).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            } else {
                int position = this.readPosition;
                this.parcel.setDataPosition(position);
                int size = this.parcel.readInt();
                this.currentField = this.parcel.readInt();
                this.readPosition += size;
            }
        }
        // Once past dataEnd, the result depends only on whether the last section read has the
        // wanted id.
        return this.currentField == fieldId;
    }

    @Override
    public final void startSection(int fieldId) {
        // Closes the previous section. Its size is end minus start, which includes its size and id
        // ints; for example, start 100 and end 120 store 20. The write position then goes back to
        // end.
        if (this.openSection >= 0) {
            int start = this.sectionOffsets.get(this.openSection);
            int end = this.parcel.dataPosition();
            this.parcel.setDataPosition(start);
            this.parcel.writeInt(end - start);
            this.parcel.setDataPosition(end);
        }

        this.openSection = fieldId;
        // The offset recorded is where the size int begins, which is where the back-patch above
        // writes.
        this.sectionOffsets.put(fieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0); // Write dummy value for now and correct later.
        this.parcel.writeInt(fieldId);
    }
}
