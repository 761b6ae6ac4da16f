/*
 * Carries a total hit count and a count of new hits as two ints, written and read in the same
 * order: hitCount, then newHitCount.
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
public final class MedalHitsAmf extends ModelAmf implements Externalizable {

	public int hitCount;
	public int newHitCount;

	@Override
	public final void readExternal(ObjectInput input) throws IOException {
		// Both methods must keep this order, or each value lands in the other field.
		hitCount = input.readInt();
		newHitCount = input.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(hitCount);
		output.writeInt(newHitCount);
	}
}
