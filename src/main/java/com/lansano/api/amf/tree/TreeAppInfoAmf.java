/*
 * Carries an app id and an app version across the wire as one int followed by one double, and
 * reads them back in that order.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeAppInfoAmf extends ModelAmf implements Externalizable {
    public int appId;
    public double appVersion;

    public TreeAppInfoAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException {
        // The order must match writeExternal, because swapping the two reads would misparse all
        // twelve bytes.
        appId = input.readInt();
        appVersion = input.readDouble();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(appId);
        output.writeDouble(appVersion);
    }
}
