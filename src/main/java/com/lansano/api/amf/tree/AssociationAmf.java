/*
 * Describes a link between two items by source and target ids, with a label, image bytes, an
 * owner, a layout box, a space, timestamps and a rights list. Both methods share one long, fixed
 * field order. readExternal also copies the decoded owner into a second field for app code.
 * writeExternal sends owner and not info, so a change made to info alone is never written back.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.user.SpaceAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class AssociationAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public int ownerId;
	public int privacyMode;
	public int sourceUserId;
	public int targetOwnerId;
	// The owner, read by the app under this name too; readExternal sets it.
	public UserAmf info;

	public int id;

	public String label;

	public byte[] image;

	public byte[] thumbnail;

	public int sourceId;

	public int targetId;

	public int associationType;

	public UserAmf owner;

	public int x;

	public int y;

	public int width;

	public int height;

	public int zIndex;

	public SpaceAmf space;

	public int createdAt;

	public int updatedAt;

	public int visibility;

	public int weight;

	public int order;

	public int version;

	public ArrayList rights;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		label = (String) in.readObject();
		image = (byte[]) in.readObject();
		thumbnail = (byte[]) in.readObject();
		sourceId = in.readInt();
		targetId = in.readInt();
		associationType = in.readInt();
		owner = (UserAmf) in.readObject();
		// The alias is set right after owner is read, so both fields refer to the same UserAmf
		// instance, including when it is null.
		info = owner;
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
		zIndex = in.readInt();
		space = (SpaceAmf) in.readObject();
		createdAt = in.readInt();
		updatedAt = in.readInt();
		visibility = in.readInt();
		weight = in.readInt();
		order = in.readInt();
		version = in.readInt();
		// rights goes through ModelAmf.toArrayList on read and ModelAmf.toArray on write: Java
		// code sees a list, while the wire carries whatever toArray returns.
		rights = ModelAmf.toArrayList(in.readObject());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeObject(label);
		out.writeObject(image);
		out.writeObject(thumbnail);
		out.writeInt(sourceId);
		out.writeInt(targetId);
		out.writeInt(associationType);
		out.writeObject(owner);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(zIndex);
		out.writeObject(space);
		out.writeInt(createdAt);
		out.writeInt(updatedAt);
		out.writeInt(visibility);
		out.writeInt(weight);
		out.writeInt(order);
		out.writeInt(version);
		out.writeObject(ModelAmf.toArray(rights));
	}
	
}
