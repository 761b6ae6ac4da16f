/*
 * Records one novelty: a kind code, a count, a weight, three referenced items (a pearl, a tree and
 * a page content record) and a final flag. The pearl and the tree are each followed by a separate
 * int id, while the page content has none.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class NoveltyAmf extends ModelAmf implements Externalizable {

	public int kind;
	public int count;
	public double weight;
	public PearlAmf pearl;
	public int pearlId;
	public TreeAmf tree;
	public int treeId;
	public PageContentAmf pageContent;
	public int flag;

	public NoveltyAmf() {
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.kind = in.readInt();
		this.count = in.readInt();
		this.weight = in.readDouble();
		this.pearl = (PearlAmf) in.readObject();
		this.pearlId = in.readInt();
		this.tree = (TreeAmf) in.readObject();
		this.treeId = in.readInt();
		// PageContentAmf is decoded in place, so all of its own fields are consumed inside this
		// call before flag is read.
		this.pageContent = (PageContentAmf) in.readObject();
		this.flag = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.kind);
		out.writeInt(this.count);
		out.writeDouble(this.weight);
		out.writeObject(this.pearl);
		out.writeInt(this.pearlId);
		out.writeObject(this.tree);
		out.writeInt(this.treeId);
		out.writeObject(this.pageContent);
		out.writeInt(this.flag);
	}

}
