/*
 * Links a pearl to a neighbour by two int ids, with a tree object and an int distance, exchanged
 * in that order by both methods.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PearlNeighbourAmf extends ModelAmf implements Externalizable {

	public int pearlId;

	public int neighbourId;

	public TreeAmf tree;

	public int distance;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		pearlId = in.readInt();
		neighbourId = in.readInt();
		// The tree is the only object read, which is why ClassNotFoundException is declared at
		// all.
		tree = (TreeAmf) in.readObject();
		distance = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(pearlId);
		out.writeInt(neighbourId);
		out.writeObject(tree);
		out.writeInt(distance);
	}

}
