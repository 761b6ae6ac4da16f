/*
 * Serializes an id, a version and three lists. Each list goes through ModelAmf.toArray when
 * written and back through ModelAmf.toArrayList when read, so the fields hold lists while the
 * stream holds whatever toArray returns.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class AssociationSyncInputAmf extends ModelAmf implements Externalizable {

    public int associationId;
    public int associationVersion;
    public List addedAssociations;
    /**
     * These two fields are declared as ArrayList, so toArrayList's return type must stay
     * assignable to ArrayList for readExternal to compile.
     */
    public ArrayList removedAssociations;
    public ArrayList updatedAssociations;

    public AssociationSyncInputAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        associationId = input.readInt();
        associationVersion = input.readInt();
        // The lists are read in added, removed, updated order, and swapping any two in one method
        // but not the other silently swaps their contents.
        addedAssociations = ModelAmf.toArrayList(input.readObject());
        removedAssociations = ModelAmf.toArrayList(input.readObject());
        updatedAssociations = ModelAmf.toArrayList(input.readObject());
    }
    
    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(associationId);
        output.writeInt(associationVersion);
        output.writeObject(ModelAmf.toArray(addedAssociations));
        output.writeObject(ModelAmf.toArray(removedAssociations));
        output.writeObject(ModelAmf.toArray(updatedAssociations));
    }
}
