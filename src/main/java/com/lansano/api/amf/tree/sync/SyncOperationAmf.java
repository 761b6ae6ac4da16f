/*
 * Serializes one operation record: seven ints, three strings, a status int, a list, a comment
 * string, an order int and a second list, in a fixed sequence that readExternal mirrors. Both
 * lists go through ModelAmf.toArray on write and ModelAmf.toArrayList on read.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class SyncOperationAmf extends ModelAmf implements Externalizable {
    public int operationId;
    public int operationType;
    public int operationTarget;
    public int operationVersion;
    public int operationParamA;
    public int operationParamB;
    public int operationParamC;
    public String operationName;
    public String operationPath;
    public String operationLabel;
    public int operationStatus;
    public ArrayList operationExclusions;
    public String operationComment;
    public int operationOrder;
    public ArrayList operationSpecifics;


    public SyncOperationAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Each read must match its write in type and position, and because the seven ints come
        // first, the first object read is operationName.
        operationId = input.readInt();
        operationType = input.readInt();
        operationTarget = input.readInt();
        operationVersion = input.readInt();
        operationParamA = input.readInt();
        operationParamB = input.readInt();
        operationParamC = input.readInt();
        // Each String cast throws ClassCastException if the stream holds another type at that
        // point, and a string written as null reads back as null.
        operationName = (String) input.readObject();
        operationPath = (String) input.readObject();
        operationLabel = (String) input.readObject();
        // operationStatus sits between the strings and the exclusions list, so adding a field
        // anywhere in the sequence means changing both methods at the same point.
        operationStatus = input.readInt();
        // The elements are whatever objects the stream holds, and the raw ArrayList type places no
        // check on them.
        operationExclusions = ModelAmf.toArrayList(input.readObject());
        operationComment = (String) input.readObject();
        operationOrder = input.readInt();
        operationSpecifics = ModelAmf.toArrayList(input.readObject());
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(operationId);
        output.writeInt(operationType);
        output.writeInt(operationTarget);
        output.writeInt(operationVersion);
        output.writeInt(operationParamA);
        output.writeInt(operationParamB);
        output.writeInt(operationParamC);
        output.writeObject(operationName);
        output.writeObject(operationPath);
        output.writeObject(operationLabel);
        output.writeInt(operationStatus);
        output.writeObject(ModelAmf.toArray(operationExclusions));
        output.writeObject(operationComment);
        output.writeInt(operationOrder);
        output.writeObject(ModelAmf.toArray(operationSpecifics));
    }
}
