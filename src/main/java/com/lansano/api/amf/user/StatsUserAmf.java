/*
 * Externalizes a user id followed by a nested UserAmf and a label string. The nested user goes
 * through writeObject, so its encoding is left to that type's own serialization.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class StatsUserAmf extends ModelAmf implements Externalizable {
	public int userId;
	public UserAmf user;
	public String statsLabel;

	/**
	 * ClassNotFoundException is declared because readObject has to resolve the classes of the
	 * nested user and the label.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		userId = in.readInt();
		user =  (UserAmf) in.readObject();
		statsLabel = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.userId);
		out.writeObject(this.user);
		out.writeObject(this.statsLabel);
	}

}
