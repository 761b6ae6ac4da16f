/*
 * Wraps a single double, exclusionTime, which is written and read as one eight-byte value.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SyncExclusionAmf extends ModelAmf implements Externalizable {
    public double exclusionTime;

    public SyncExclusionAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException {
        // Must use readDouble to match writeDouble, because any other read misinterprets those
        // eight bytes.
        exclusionTime = input.readDouble();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeDouble(exclusionTime);
    }
}
