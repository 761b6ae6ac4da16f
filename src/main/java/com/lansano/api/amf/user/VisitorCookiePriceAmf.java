/*
 * Holds a quantity and its price as one externalized pair, written as an int followed by a double
 * and read back in that order.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class VisitorCookiePriceAmf extends ModelAmf implements Externalizable {

    public int quantity;
    public double price;

    /**
     * Declares no ClassNotFoundException because only primitives are read, never objects.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException{
        this.quantity = input.readInt();
        this.price = input.readDouble();
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException{
        output.writeInt(this.quantity);
        output.writeDouble(this.price);
    }
}
