/*
 * Describes a user or association shown as a pearl: an id, text fields, image bytes, a nested tree
 * and three counters. These are externalized as a fixed sequence that mixes ints and objects.
 * readExternal mirrors writeExternal field by field, so the two methods must change together.
 */
package com.lansano.api.amf.ajax.user;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * These classes provide Amf serializable object to translate to "Java world".
 */
public final class UserOrAssoAsPearlAmf extends ModelAmf implements Externalizable {

	public int id;
	public String name;
	public String description;
	public byte[] image;
	public int type;
	public TreeAmf tree;
	public int ownerId;
	public String pearlUrl;
	public String pearlLabel;
	public int viewCount;
	public int likeCount;
	public int commentCount;

	@Override
	public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		id = input.readInt();
		name = (String) input.readObject();
		description = (String) input.readObject();
		// The image travels as a single object, not as a run of raw bytes, so a null array reads
		// back as null.
		image = (byte[]) input.readObject();
		type = input.readInt();
		// The nested tree is cast to TreeAmf. A null reads back as null, and any other type throws
		// ClassCastException.
		tree = (TreeAmf) input.readObject();
		ownerId = input.readInt();
		pearlUrl = (String) input.readObject();
		pearlLabel = (String) input.readObject();
		// The three counters close the record and must stay last in both methods.
		viewCount = input.readInt();
		likeCount = input.readInt();
		commentCount = input.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(id);
		output.writeObject(name);
		output.writeObject(description);
		output.writeObject(image);
		output.writeInt(type);
		output.writeObject(tree);
		output.writeInt(ownerId);
		output.writeObject(pearlUrl);
		output.writeObject(pearlLabel);
		output.writeInt(viewCount);
		output.writeInt(likeCount);
		output.writeInt(commentCount);
	}
}
