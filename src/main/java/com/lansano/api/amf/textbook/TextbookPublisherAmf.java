/*
 * Carries a publisher's id, name, raw logo bytes and website address, in the same order for
 * reading and writing.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TextbookPublisherAmf extends ModelAmf implements Externalizable {

	public int id;

	public String name;

	public byte[] logo;

	public String websiteUrl;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		id = in.readInt();
		name = (String) in.readObject();
		// The logo is read as one whole byte array object; a null logo written by the peer comes
		// back as null.
		logo = (byte[]) in.readObject();
		websiteUrl = (String) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeObject(name);
		out.writeObject(logo);
		out.writeObject(websiteUrl);
	}
}
