/*
 * Describes a section by an id, a page number, a title and a double position, read and written in
 * that order.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SectionAmf extends ModelAmf implements Externalizable {

	public int id;

	public int pageNumber;

	public String title;

	public double position;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		pageNumber = in.readInt();
		title = (String) in.readObject();
		// position must be read with readDouble, to match the writeDouble that ends the stream.
		position = in.readDouble();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeInt(pageNumber);
		out.writeObject(title);
		out.writeDouble(position);
	}
}
