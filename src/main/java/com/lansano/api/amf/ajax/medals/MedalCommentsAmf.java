/*
 * Carries a total comment count and a count of new comments, externalized as two ints:
 * commentCount first, then newCommentCount.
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
public final class MedalCommentsAmf extends ModelAmf implements Externalizable {

	public int commentCount;
	public int newCommentCount;

	@Override
	public final void readExternal(ObjectInput input) throws IOException {
		// The read order must match the write order, or the two counts come back swapped.
		commentCount = input.readInt();
		newCommentCount = input.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(commentCount);
		output.writeInt(newCommentCount);
	}
}
