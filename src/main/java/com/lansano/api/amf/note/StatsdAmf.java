/*
 * Holds one stats record (a name, a count, a duration and free-form tags) and serializes it by
 * hand through Externalizable. readExternal must read exactly what writeExternal writes, in the
 * same order: strings as objects and ints as fixed 4-byte values, so changing either side alone
 * misaligns every later field.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class StatsdAmf extends ModelAmf implements Externalizable {
    public String name;
    public int count;
    public int duration;
    public String tags;

    @Override
    public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        name = (String) in.readObject();
        count = in.readInt();
        duration = in.readInt();
        tags = (String) in.readObject();
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(name);
        out.writeInt(count);
        out.writeInt(duration);
        out.writeObject(tags);
    }

}
