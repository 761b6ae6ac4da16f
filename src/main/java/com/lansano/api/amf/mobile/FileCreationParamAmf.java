/*
 * Holds the parameters for creating a file (a name, a target folder id and a creation type code)
 * and serializes them as one string followed by two ints.
 */
package com.lansano.api.amf.mobile;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FileCreationParamAmf extends ModelAmf implements Externalizable {

	public String fileName;
	public int folderId;
	public int creationType;
	
	public FileCreationParamAmf() {
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The name occupies the first slot on the wire, so it must be read before either int.
		fileName = (String)in.readObject();
		folderId = in.readInt();
		creationType = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(fileName);
		out.writeInt(folderId);
		out.writeInt(creationType);
	}

}
