/*
 * Holds editor dimensions, a double zoom and an int mode, exchanged in the order int, int, double,
 * int by both methods.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class OnlineEditorAmf extends ModelAmf implements Externalizable {

	public int width;

	public int height;

	public double zoom;

	public int mode;

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		width = in.readInt();
		height = in.readInt();
		// readDouble must stay third to match writeDouble; swapping it with an int read would
		// misread the rest of the stream.
		zoom = in.readDouble();
		mode = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(width);
		out.writeInt(height);
		out.writeDouble(zoom);
		out.writeInt(mode);
	}
}
