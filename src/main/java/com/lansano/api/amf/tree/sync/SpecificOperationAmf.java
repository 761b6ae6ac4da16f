/*
 * Serializes four ints (type, target and two parameters) as sixteen bytes of data, and reads them
 * back in the order they were written.
 */
package com.lansano.api.amf.tree.sync;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpecificOperationAmf extends ModelAmf implements Externalizable {

    // Read by the app under these names; not in the wire format, so never filled by the gateway.
    public int associationId;
    public int parentTreeId;
    public int operationType;
    public int operationTarget;
    public int operationParamA;
    public int operationParamB;


    public SpecificOperationAmf() {
        super();
    }

    /**
     * Needs no ClassNotFoundException in its throws clause, because it reads only primitives and
     * never calls readObject.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException {
        // Reads the same four ints that writeExternal writes, in the same order, and the two
        // fields above stay at their default of 0 after deserialization.
        operationType = input.readInt();
        operationTarget = input.readInt();
        operationParamA = input.readInt();
        operationParamB = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(operationType);
        output.writeInt(operationTarget);
        output.writeInt(operationParamA);
        output.writeInt(operationParamB);
    }
}
