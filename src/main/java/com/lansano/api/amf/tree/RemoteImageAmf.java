/*
 * Round-trips an image record through an Externalizable stream. The id, sizes and ratio are
 * written as primitives, while the two byte arrays and the URL string go through writeObject, and
 * readExternal mirrors writeExternal field by field.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class RemoteImageAmf  extends ModelAmf implements Externalizable {

	public int imageId;
	public byte[] imageData;
	public String imageUrl;
	public byte[] thumbnailData;
	public int imageWidth;
	public int imageHeight;
	public double imageRatio;

	/**
	 * Each readObject result is cast to its expected type, so a stream written in another order
	 * fails with ClassCastException or yields misplaced values.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		imageId = in.readInt();
		imageData = (byte[]) in.readObject();
		imageUrl = (String) in.readObject();
		thumbnailData = (byte[]) in.readObject();
		imageWidth = in.readInt();
		imageHeight = in.readInt();
		imageRatio = in.readDouble();

	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.imageId);
		out.writeObject(this.imageData);
		out.writeObject(this.imageUrl);
		out.writeObject(this.thumbnailData);
		out.writeInt(this.imageWidth);
		out.writeInt(this.imageHeight);
		out.writeDouble(imageRatio);
	}
}
