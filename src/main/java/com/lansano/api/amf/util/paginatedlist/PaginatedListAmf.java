/*
 * Carries one page of results: the page index, the items as a list, a total count, and a min and
 * max value. They are serialized in that order, with the list sent as an array.
 */
package com.lansano.api.amf.util.paginatedlist;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class PaginatedListAmf extends ModelAmf implements Externalizable {

    public int pageIndex;
    public ArrayList items;
    public int totalCount;
    public double minValue;
    public double maxValue;

    @Override
    public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
        this.pageIndex = input.readInt();
        // items is the only object read. The ints before and after it fix its position in the
        // stream.
        this.items = toArrayList(input.readObject());
        this.totalCount = input.readInt();
        // minValue and maxValue are read with readDouble, so the writer must use writeDouble for
        // them, not writeInt.
        this.minValue = input.readDouble();
        this.maxValue = input.readDouble();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeInt(this.pageIndex);
        output.writeObject(toArray(this.items));
        output.writeInt(this.totalCount);
        output.writeDouble(this.minValue);
        output.writeDouble(this.maxValue);
    }
}
