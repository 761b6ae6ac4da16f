/*
 * Holds a viewport rectangle and a scroll offset as six ints, written and read in one fixed order.
 * When a field is added, both methods must change together at the same position.
 */
package com.lansano.api.amf.premium;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class AndroidViewPortControllerAmf extends ModelAmf implements Externalizable{
    
    public int viewPortX;
    
    public int viewPortY;
    
    public int viewPortWidth;
    
    public int viewPortHeight;
    
    public int scrollX;
    
    public int scrollY;
    
    /**
     * Reads only primitives, so it declares just IOException; adding a readObject call would
     * require adding ClassNotFoundException to the throws clause.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	viewPortX = in.readInt();
        viewPortY = in.readInt();
        viewPortWidth = in.readInt();
        viewPortHeight = in.readInt();
        scrollX = in.readInt();
        scrollY = in.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	out.writeInt(viewPortX);
        out.writeInt(viewPortY);
        out.writeInt(viewPortWidth);
        out.writeInt(viewPortHeight);
        out.writeInt(scrollX);
        out.writeInt(scrollY);
    }
    
    
}
