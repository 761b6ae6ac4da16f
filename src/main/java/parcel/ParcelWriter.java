package parcel;

import collection.PayloadMap;

/**
 * Writes an object's fields into sections keyed by field id and reads them back. The three maps
 * are shared with the writers forked from this one.
 */
public abstract class ParcelWriter {
    public final PayloadMap out;
    public final PayloadMap in;
    public final PayloadMap indirectOut;

    public ParcelWriter(PayloadMap out, PayloadMap in, PayloadMap indirectOut) {
        this.out = out;
        this.in = in;
        this.indirectOut = indirectOut;
    }

    /** A writer for a nested object, at the current position. */
    public abstract ParcelWriter fork();

    /** Moves the reading to the field's section; false when the object has no such field. */
    public abstract boolean hasField(int fieldId);

    /** Starts writing the field's section. */
    public abstract void startSection(int fieldId);
}
