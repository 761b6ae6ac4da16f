/*
 * Carries a total pick count and a count of new picks, externalized as two ints: pickCount first,
 * then newPickCount.
 */
package com.lansano.api.amf.ajax.medals;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * These classes provide Amf serializable object to translate to "Java world".
 */
public final class MedalPicksAmf extends ModelAmf implements Externalizable {

	public int pickCount;
	public int newPickCount;

	@Override
	public final void readExternal(ObjectInput input) throws IOException {
		// Swapping these reads without swapping the writes would exchange the two counts.
		pickCount = input.readInt();
		newPickCount = input.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(pickCount);
		output.writeInt(newPickCount);
	}
}
