package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Four ints, 16 bytes, read in the same A-to-D order they are written. All share one type, so
 * reordering only one side swaps values without any error.
 */
public final class TreeCustomParametersAmf extends ModelAmf implements Externalizable {

    // Read by the app under these names; readExternal sets them from the first three ints: the
    // tree's id, its zoom level (the columns its layout adds), then its background's opacity (a
    // percentage, -1 when unset).
    public int treeId;
    public int zoom;
    public int zoomColumnDelta;
    public int opacity;
    public int paramA;
    public int paramB;
    public int paramC;
    public int paramD;

    public TreeCustomParametersAmf() {
        super();
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException {
        paramA = input.readInt();
        paramB = input.readInt();
        paramC = input.readInt();
        paramD = input.readInt();
        treeId = paramA;
        zoom = zoomColumnDelta = paramB;
        opacity = paramC;
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        output.writeInt(paramA);
        output.writeInt(paramB);
        output.writeInt(paramC);
        output.writeInt(paramD);
    }
}
