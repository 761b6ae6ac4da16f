/*
 * Writes three int ids and one double rate to an Externalizable stream and reads them back in the
 * same order; reordering either method alone would shift every value that follows.
 */
package com.lansano.api.amf.url;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class DeepCopyUrlAmf extends ModelAmf implements Externalizable {

	public int urlId;
	public int sourceId;
	public int targetId;
	public double copyRate;

	/**
	 * copyRate is read last because writeExternal writes it after the three ids.
	 */
	public void readExternal(ObjectInput in) throws IOException  {
		urlId = in.readInt();
		sourceId = in.readInt();
		targetId = in.readInt();
		copyRate = in.readDouble();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(urlId);
		out.writeInt(sourceId);
		out.writeInt(targetId);
		out.writeDouble(copyRate);

	}
}
