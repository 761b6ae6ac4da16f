/*
 * Places a tree or pearl in a rectangle given by left, top, width and height, with an id. Both
 * methods send the five ints first and then the two nested objects.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpatialTreeAmf extends ModelAmf implements Externalizable {

	public int id;

	public int left;

	public int top;

	public int width;

	public int height;

	public TreeAmf tree;

	public PearlAmf pearl;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		left = in.readInt();
		top = in.readInt();
		width = in.readInt();
		height = in.readInt();
		// Either nested object may be null on the wire, and a null casts back without error.
		tree = (TreeAmf) in.readObject();
		pearl = (PearlAmf) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeInt(left);
		out.writeInt(top);
		out.writeInt(width);
		out.writeInt(height);
		out.writeObject(tree);
		out.writeObject(pearl);
	}
}
