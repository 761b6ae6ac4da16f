/*
 * Pairs a TreeAmf with an id, a type and an x/y position; it writes two ints, two doubles and then
 * the tree object, and reads them back in the same order.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeNeighbourAmf extends ModelAmf implements Externalizable {
    public int neighbourId;
    public int neighbourType;
    public double neighbourX;
    public double neighbourY;
    public TreeAmf neighbourTree;


    public TreeNeighbourAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        neighbourId = input.readInt();
        neighbourType = input.readInt();
        neighbourX = input.readDouble();
        neighbourY = input.readDouble();
        // Deserializing the nested TreeAmf runs that class's readExternal, so the tree's derived
        // fields are already set when this returns, and the field is null if null was written.
        neighbourTree = (TreeAmf) input.readObject();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(neighbourId);
        output.writeInt(neighbourType);
        output.writeDouble(neighbourX);
        output.writeDouble(neighbourY);
        output.writeObject(neighbourTree);
    }
}
