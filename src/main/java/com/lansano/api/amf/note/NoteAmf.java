/*
 * Transfers one note with its type and status codes, its tree, a version number, its author and
 * owner users, its visibility, title and rating, and its view and reply counts. Three nested
 * objects sit among the primitives, and both methods visit all eleven fields in one matching
 * order.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class NoteAmf extends ModelAmf implements Externalizable {
	
	public int noteType;
	public int noteStatus;
	public TreeAmf tree;
	public int version;
	public UserAmf author;
	public int visibility;
	public String title;
	public double rating;
	public int viewCount;
	public int replyCount;
	public UserAmf owner;
	
	public NoteAmf() {
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		noteType = in.readInt();
		noteStatus = in.readInt();
		// The TreeAmf is decoded in place inside this call, so its whole content is consumed
		// before version is read.
		tree = (TreeAmf)in.readObject();
		version = in.readInt();
		author = (UserAmf)in.readObject();
		visibility = in.readInt();
		title = (String)in.readObject();
		rating = in.readDouble();
		viewCount = in.readInt();
		replyCount = in.readInt();
		owner = (UserAmf)in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(noteType);
		out.writeInt(noteStatus);
		out.writeObject(tree);
		out.writeInt(version);
		out.writeObject(author);
		out.writeInt(visibility);
		out.writeObject(title);
		out.writeDouble(rating);
		out.writeInt(viewCount);
		out.writeInt(replyCount);
		out.writeObject(owner);
	}

}
