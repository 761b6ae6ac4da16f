/*
 * Carries an id, a message and three int counts, written as an int, a string and three ints, and
 * read back in that sequence.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SyncOperationOutputAmf extends ModelAmf implements Externalizable {
    public int outputId;
    public String outputMessage;
    public int outputCreated;
    public int outputUpdated;
    public int outputDeleted;

    public SyncOperationOutputAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        outputId = input.readInt();
        // A null message is written and read back as null, and any non-String object at this point
        // fails the cast.
        outputMessage = (String) input.readObject();
        // The three counts follow in created, updated, deleted order, which must match the writes
        // below.
        outputCreated = input.readInt();
        outputUpdated = input.readInt();
        outputDeleted = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(outputId);
        output.writeObject(outputMessage);
        output.writeInt(outputCreated);
        output.writeInt(outputUpdated);
        output.writeInt(outputDeleted);
    }
}
