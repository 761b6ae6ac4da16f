/*
 * Carries one notification: raw payload and icon bytes, a timestamp, type and flag codes, a
 * message, and the entities it refers to. Most referenced entities travel as a nested object
 * immediately followed by an int id. The record ends with counters, a summary, and a list of
 * entries converted with the ModelAmf helpers. writeExternal and readExternal cover the same
 * thirty-two fields in one order, so a change to either method needs the same change in the other.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.SpaceAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class NotifAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public String key;
	public int notifId;
	public int uid;

	public byte[] payload;
	public double timestamp;
	public int notifType;
	public int flags;
	public String message;
	public byte[] iconBytes;
	public int sourceType;
	public TreeAmf tree;
	public int treeId;
	public UserAmf user;
	public int userId;
	public AssociationAmf association;
	public int associationId;
	public TreeAmf parentTree;
	public int parentTreeId;
	public PearlAmf pearl;
	public int pearlId;
	public UserAmf actor;
	public int actorId;
	public AssociationAmf linkedAssociation;
	public int spaceId;
	public SpaceAmf space;
	public String link;
	public int unreadFlag;
	public int commentCount;
	public int voteCount;
	public int shareCount;
	public int viewCount;
	public int likeCount;
	public int flagCount;
	public String summary;
	public ArrayList entries;
	
	public NotifAmf() {
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// payload and iconBytes are read as whole objects and cast to byte[], and there is no
		// separate length field for them in this record.
		payload = (byte[])in.readObject();
		timestamp = in.readDouble();
		notifType = in.readInt();
		flags = in.readInt();
		message = (String)in.readObject();
		iconBytes = (byte[])in.readObject();
		sourceType = in.readInt();
		tree = (TreeAmf)in.readObject();
		treeId = in.readInt();
		// user is followed by userId, the same object-then-id pattern used for tree, association,
		// parentTree, pearl and actor.
		user = (UserAmf)in.readObject();
		userId = in.readInt();
		association = (AssociationAmf)in.readObject();
		associationId = in.readInt();
		parentTree = (TreeAmf)in.readObject();
		parentTreeId = in.readInt();
		pearl = (PearlAmf)in.readObject();
		pearlId = in.readInt();
		actor = (UserAmf)in.readObject();
		actorId = in.readInt();
		linkedAssociation = (AssociationAmf)in.readObject();
		// Unlike the pairs above, spaceId comes before its SpaceAmf on the wire, and
		// linkedAssociation has no id slot at all. Copying the object-then-id pattern here would
		// misalign every field that follows.
		spaceId = in.readInt();
		space = (SpaceAmf)in.readObject();
		link = (String)in.readObject();
		unreadFlag = in.readInt();
		commentCount = in.readInt();
		voteCount = in.readInt();
		shareCount = in.readInt();
		viewCount = in.readInt();
		likeCount = in.readInt();
		flagCount = in.readInt();
		summary = (String)in.readObject();
		// entries is rebuilt as an ArrayList with ModelAmf.toArrayList, matching the
		// ModelAmf.toArray call at the end of writeExternal.
		entries = ModelAmf.toArrayList(in.readObject());
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(payload);
		out.writeDouble(timestamp);
		out.writeInt(notifType);
		out.writeInt(flags);
		out.writeObject(message);
		out.writeObject(iconBytes);
		out.writeInt(sourceType);
		out.writeObject(tree);
		out.writeInt(treeId);
		out.writeObject(user);
		out.writeInt(userId);
		out.writeObject(association);
		out.writeInt(associationId);
		out.writeObject(parentTree);
		out.writeInt(parentTreeId);
		out.writeObject(pearl);
		out.writeInt(pearlId);
		out.writeObject(actor);
		out.writeInt(actorId);
		out.writeObject(linkedAssociation);
		out.writeInt(spaceId);
		out.writeObject(space);
		out.writeObject(link);
		out.writeInt(unreadFlag);
		out.writeInt(commentCount);
		out.writeInt(voteCount);
		out.writeInt(shareCount);
		out.writeInt(viewCount);
		out.writeInt(likeCount);
		out.writeInt(flagCount);
		out.writeObject(summary);
		out.writeObject(ModelAmf.toArray(entries));
	}

}
