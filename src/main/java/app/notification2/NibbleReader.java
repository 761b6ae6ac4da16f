/*
 * Supplies unsigned integers from a ByteReader, one per readNext call. Values are 8 or 16 bits
 * wide when kind is 8 or 16, and 4 bits wide for any other kind. The ReaderSource constructor
 * reads the header that sets kind and the count that getCount reports, and readNext carries on
 * reading from that position. In 4-bit mode, nibbleIndex and lastByte keep state between calls, so
 * each byte yields two values. applyParameters instead treats source as a Dispatcher and copies
 * these fields into a ProfileFragment.
 */
package app.notification2;

import app.decoder.DataSource;
import app.decoder.ReaderSource;
import app.io.ByteReader;
import app.profile.ProfileFragment;
import app.tree.PearlTree;
import app.version.Dispatcher;

import java.util.ArrayList;

public final class NibbleReader implements DataSource {

    public final int type;
    public Object source;
    public int base;
    public int kind;
    public int nibbleIndex;
    public int lastByte;

    public NibbleReader() {
        this.type = 0;
    }

    public NibbleReader(ReaderSource reader) {
        this.type = 1;
        ByteReader byteReader = reader.input;
        this.source = byteReader;
        // Skips a 12-byte header. kind is the low byte of the next int, so 0x00000110 gives 16,
        // and the int after it becomes the count.
        byteReader.skip(12);
        this.kind = byteReader.readInt() & 0xFF;
        int value = byteReader.readInt();
        this.base = value;
    }

    @Override
    public final boolean isSigned() {
        return false;
    }

    @Override
    public final int getCount() {
        return this.base;
    }

    @Override
    public final int readNext() {
        ByteReader reader = (ByteReader) this.source;
        int bytes = this.kind;
        if (bytes == 8) {
            return reader.readUnsignedByte();
        }
        if (bytes == 16) {
            return reader.readUnsignedShort();
        }
        // Any other width is read as 4-bit values: high nibble first, then the low nibble of the same byte.
        int previous = this.nibbleIndex++;
        // An even index reads a new byte: 0xA7 gives 10 on this call and 7 on the next call, which
        // reads nothing.
        if (previous % 2 == 0) {
            int nibble = reader.readUnsignedByte();
            this.lastByte = nibble;
            return (nibble & 0xF0) >> 4;
        }
        return this.lastByte & 0xF;
    }

    public void applyParameters() {
        // Runs only when all four fields are zero or more.
        if (base > -1 && kind > -1 && nibbleIndex > -1 && lastByte > -1) {
            ArrayList parameters = new ArrayList(4);
            int b = this.base;
            int k = this.kind;
            int n = this.nibbleIndex;
            int l = this.lastByte;
            Integer baseValue = Integer.valueOf(b);
            parameters.add(baseValue);
            Integer kindValue = Integer.valueOf(k);
            parameters.add(kindValue);
            Integer nibbleValue = Integer.valueOf(n);
            parameters.add(nibbleValue);
            Integer lastValue = Integer.valueOf(l);
            parameters.add(lastValue);
            Object handler = ((Dispatcher) source).target;
            ProfileFragment fragment = (ProfileFragment) handler;
            fragment.valueOne = (Integer) parameters.get(0);
            Object thatAdapter = fragment.association;
            PearlTree pearlTree = (PearlTree) thatAdapter;
            fragment.valueTwo = (Integer) parameters.get(1);
            fragment.valueThree = (Integer) parameters.get(2);
            // valueFour is one less than the number of notes collected, so an empty result gives
            // -1.
            int x = pearlTree.getTreeNodes().collectNotes(false, true, pearlTree.isAuthor()).size() - 1;
            fragment.valueFour = x;
            fragment.refreshFragment();
        }
    }

    @Override
    public String toString() {
        // type is 0 only from the no-argument constructor, which reports the class name; type 1
        // falls back to the default Object text.
        switch (this.type) {
            default:
                return super.toString();
            case 0:
                return NibbleReader.class.getName();
        }
    }
}
