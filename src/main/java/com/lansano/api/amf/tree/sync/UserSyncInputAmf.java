/*
 * Carries a double time followed by one list, with the list converted by ModelAmf.toArray on write
 * and by ModelAmf.toArrayList on read.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class UserSyncInputAmf extends ModelAmf implements Externalizable {
    public double userSyncTime;
    public ArrayList userSyncOperations;

    public UserSyncInputAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // The double comes first here, unlike UserSyncOutputAmf, which writes the time last, so
        // each class's two methods must agree on that class's own order.
        userSyncTime = input.readDouble();
        userSyncOperations = ModelAmf.toArrayList(input.readObject());
    }
    
    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeDouble(userSyncTime);
        output.writeObject(ModelAmf.toArray(userSyncOperations));
    }
}
