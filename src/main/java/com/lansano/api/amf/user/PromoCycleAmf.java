/*
 * Round-trips two ints, promoId then cycleCount, through an Externalizable stream; both methods
 * must keep that order.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PromoCycleAmf extends ModelAmf implements Externalizable {

	public int promoId;
	public int cycleCount;


	/**
	 * Only IOException is declared because no readObject call is made here.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		promoId = in.readInt();
		cycleCount = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(promoId);
		out.writeInt(cycleCount);
	}
}
