/*
 * Carries how a pearl is shared: an integer mode and a recipient string, written and read in that
 * order.
 */
package com.lansano.api.amf.mobile;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PearlSharingAmf extends ModelAmf implements Externalizable {

	public int sharingMode;
	public String recipient;
	
	public PearlSharingAmf() {
	}
	
	/**
	 * readInt cannot throw ClassNotFoundException, but the readObject call for the recipient can,
	 * which is why the signature declares it.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		sharingMode = in.readInt();
		recipient = (String)in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(sharingMode);
		out.writeObject(recipient);
	}

}
