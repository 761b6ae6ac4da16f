/*
 * Records an ownership entry linking a user, a tree id, a pearl, an int rights value and a double
 * share, written and read in one fixed order. The user and the pearl are nested objects, so their
 * own externalized forms are embedded at their positions in this stream.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class OwnerAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public int changeType;

	public int id;

	public UserAmf user;

	public int treeId;

	/**
	 * Here rights is a single int, unlike the list of the same name in AssociationAmf.
	 */
	public int rights;

	public PearlAmf pearl;

	public int ownershipType;

	public double share;

	public int grantedAt;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		id = in.readInt();
		user = (UserAmf) in.readObject();
		treeId = in.readInt();
		rights = in.readInt();
		pearl = (PearlAmf) in.readObject();
		ownershipType = in.readInt();
		share = in.readDouble();
		grantedAt = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeObject(user);
		out.writeInt(treeId);
		out.writeInt(rights);
		out.writeObject(pearl);
		out.writeInt(ownershipType);
		out.writeDouble(share);
		out.writeInt(grantedAt);
	}
}
