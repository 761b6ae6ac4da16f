/*
 * Carries four lists and a trailing double time. Each list passes through ModelAmf.toArray when
 * written and ModelAmf.toArrayList when read, in trees, associations, editos, histories order.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class UserSyncOutputAmf extends ModelAmf implements Externalizable {
    public ArrayList userSyncTrees;
    public ArrayList userSyncAssociations;
    public ArrayList userSyncEditos;
    public ArrayList userSyncHistories;
    public double userSyncTime;


    public UserSyncOutputAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // readObject rebuilds the elements, so any nested Externalizable entries run their own
        // readExternal as each list is read.
        userSyncTrees = ModelAmf.toArrayList(input.readObject());
        userSyncAssociations = ModelAmf.toArrayList(input.readObject());
        userSyncEditos = ModelAmf.toArrayList(input.readObject());
        userSyncHistories = ModelAmf.toArrayList(input.readObject());
        // The time is read only after all four lists, matching writeExternal, which writes it
        // last.
        userSyncTime = input.readDouble();
    }
    
    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeObject(ModelAmf.toArray(userSyncTrees));
        output.writeObject(ModelAmf.toArray(userSyncAssociations));
        output.writeObject(ModelAmf.toArray(userSyncEditos));
        output.writeObject(ModelAmf.toArray(userSyncHistories));
        output.writeDouble(userSyncTime);
    }
}
