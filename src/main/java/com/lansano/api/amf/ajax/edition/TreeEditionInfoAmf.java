/*
 * Holds ten int fields and one nested association object, externalized as a fixed positional
 * sequence with no field names or tags. readExternal must consume the fields in exactly the order
 * writeExternal emits them. Reordering, adding or removing a field in only one of the two methods
 * shifts every later value.
 */
package com.lansano.api.amf.ajax.edition;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.AssociationAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeEditionInfoAmf extends ModelAmf implements Externalizable {

	public int userId;
	public int treeId;
	public int nodeId;
	public int startIndex;
	public int endIndex;
	public AssociationAmf association;
	public int flags;
	public int version;
	public int revision;
	public int state;
	public int mode;

	@Override
	public final void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		userId = objectInput.readInt();
		treeId = objectInput.readInt();
		nodeId = objectInput.readInt();
		startIndex = objectInput.readInt();
		endIndex = objectInput.readInt();
		// The association is read as a whole object between endIndex and flags. A null written
		// here reads back as null, and an object of any other type throws ClassCastException.
		association = (AssociationAmf) objectInput.readObject();
		flags = objectInput.readInt();
		version = objectInput.readInt();
		revision = objectInput.readInt();
		state = objectInput.readInt();
		mode = objectInput.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput objectOutput) throws IOException {
		objectOutput.writeInt(userId);
		objectOutput.writeInt(treeId);
		objectOutput.writeInt(nodeId);
		objectOutput.writeInt(startIndex);
		objectOutput.writeInt(endIndex);
		objectOutput.writeObject(association);
		objectOutput.writeInt(flags);
		objectOutput.writeInt(version);
		objectOutput.writeInt(revision);
		objectOutput.writeInt(state);
		objectOutput.writeInt(mode);
	}
}
