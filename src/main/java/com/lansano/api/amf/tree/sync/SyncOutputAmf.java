/*
 * Holds two lists, operations first and exclusions second, serialized through ModelAmf.toArray and
 * restored through ModelAmf.toArrayList.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class SyncOutputAmf extends ModelAmf implements Externalizable {
    public ArrayList syncOperations;
    public ArrayList syncExclusions;

    public SyncOutputAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // The reading order must match the writing order, because reversing it would put
        // exclusions into syncOperations and operations into syncExclusions.
        syncOperations = ModelAmf.toArrayList(input.readObject());
        syncExclusions = ModelAmf.toArrayList(input.readObject());
    }
    
    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeObject(ModelAmf.toArray(syncOperations));
        output.writeObject(ModelAmf.toArray(syncExclusions));
    }
}
