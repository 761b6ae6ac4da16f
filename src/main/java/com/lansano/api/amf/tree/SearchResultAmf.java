/*
 * Ranks a tree in search results with an int rank, a double score and a double confidence,
 * followed by the tree object.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SearchResultAmf extends ModelAmf implements Externalizable {

	public int rank;

	public double score;

	public double confidence;

	public TreeAmf tree;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		rank = in.readInt();
		// score and confidence are both doubles, so swapping their reads would not fail but would
		// exchange the two values.
		score = in.readDouble();
		confidence = in.readDouble();
		tree = (TreeAmf) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(rank);
		out.writeDouble(score);
		out.writeDouble(confidence);
		out.writeObject(tree);
	}
}
