/*
 * Pairs a right id with a level as two ints, with rightId first in both methods. readExternal
 * reads only primitives, so it declares just IOException.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class AssociationRightAmf extends ModelAmf implements Externalizable {

	public int rightId;

	public int rightLevel;

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		rightId = in.readInt();
		rightLevel = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(rightId);
		out.writeInt(rightLevel);
	}
}
