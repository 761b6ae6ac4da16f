/*
 * Describes one page of an import preview: a list of items, then page numbering, a title, an
 * address, a thumbnail size and a position. The item list goes first on the wire as the value
 * returned by ModelAmf.toArray, and is rebuilt as an ArrayList by ModelAmf.toArrayList on read.
 * The remaining scalars follow in matching order.
 */
package com.lansano.api.amf.importer;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class PreviewPageAmf extends ModelAmf implements Externalizable {

	/**
	 * This is a raw ArrayList, so elements come back typed as Object and callers must cast each
	 * one themselves.
	 */
	public ArrayList items;
	public int pageNumber;
	public int pageCount;
	public String pageTitle;
	public String pageUrl;
	public int thumbWidth;
	public int thumbHeight;
	public int position;


	public PreviewPageAmf() {

	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		items = ModelAmf.toArrayList(in.readObject());
		pageNumber = in.readInt();
		pageCount = in.readInt();
		pageTitle = (String) in.readObject();
		pageUrl = (String) in.readObject();
		thumbWidth = in.readInt();
		thumbHeight = in.readInt();
		position = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(ModelAmf.toArray(items));
		out.writeInt(pageNumber);
		out.writeInt(pageCount);
		out.writeObject(pageTitle);
		out.writeObject(pageUrl);
		out.writeInt(thumbWidth);
		out.writeInt(thumbHeight);
		out.writeInt(position);
	}



}
