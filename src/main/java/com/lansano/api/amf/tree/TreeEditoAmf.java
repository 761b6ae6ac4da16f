/*
 * Carries an id, a text and a score as an int, an object and a double, and readExternal reads them
 * back in that same order.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeEditoAmf extends ModelAmf implements Externalizable {
    public int editoId;
    public String editoText;
    public double editoScore;

    public TreeEditoAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        editoId = input.readInt();
        // The cast throws ClassCastException if the stream holds something other than a String
        // here, and a null text reads back as null.
        editoText = (String) input.readObject();
        editoScore = input.readDouble();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(editoId);
        output.writeObject(editoText);
        output.writeDouble(editoScore);
    }
}
