/*
 * Pairs an integer decision code with the UserAmf it concerns. The int is written first and the
 * user object second, and both are read back in that order.
 */
package com.lansano.api.amf.mobile;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class DecisionInfoAmf extends ModelAmf implements Externalizable {

	public int decision;
	public UserAmf user; 
	
	public DecisionInfoAmf() {
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		decision = in.readInt();
		// The object is cast to UserAmf, so any other object type in this slot fails with
		// ClassCastException.
		user = (UserAmf)in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(decision);
		out.writeObject(user);
	}

}
