/*
 * Wraps a single int limit so it can be sent as an object, written and read as one int.
 */
package com.lansano.api.amf.util.paginatedlist;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class LimitItemAmf extends ModelAmf implements Externalizable {

    public int limit;

    @Override
    public final void readExternal(ObjectInput input) throws IOException{
        this.limit = input.readInt();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeInt(this.limit);
    }
}
