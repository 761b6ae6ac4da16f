/*
 * Wraps a TreeAmf between an int id and five int fields, and serializes them in a fixed order that
 * readExternal mirrors field for field.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeHistoryAmf extends ModelAmf implements Externalizable {
    public int historyId;
    public TreeAmf historyTree;
    public int historyAction;
    public int historyTime;
    public int historyUserId;
    public int historyRevision;
    public int historyFlags;
    

    /**
     * Externalizable needs this public no-arg constructor, because deserialization calls it before
     * readExternal fills the fields.
     */
    public TreeHistoryAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        historyId = input.readInt();
        // readObject rebuilds the nested TreeAmf through its own readExternal, so derived fields
        // such as d and teamId are set here too, and a null tree reads back as null.
        historyTree = (TreeAmf) input.readObject();
        historyAction = input.readInt();
        historyTime = input.readInt();
        historyUserId = input.readInt();
        historyRevision = input.readInt();
        historyFlags = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(historyId);
        output.writeObject(historyTree);
        output.writeInt(historyAction);
        output.writeInt(historyTime);
        output.writeInt(historyUserId);
        output.writeInt(historyRevision);
        output.writeInt(historyFlags);
    }
}
