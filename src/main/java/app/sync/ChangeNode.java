/*
 * Holds one pearl's AMF data with its position in a tree of changes: depth, sibling index, parent
 * link and child list, all assigned from outside.
 */
package app.sync;

import com.lansano.api.amf.tree.PearlAmf;

import java.util.ArrayList;

public final class ChangeNode {
	public final PearlAmf amf;
	public int depth;
	/** Sibling position under its parent, in arrival order. */
	public int index;
	public ChangeNode parent;
	public ArrayList children;
	
	public ChangeNode(PearlAmf amf) {
		this.amf = amf;
	}
	
	@Override
	public final String toString() {
		ChangeNode parent = this.parent;
		if (parent != null) {
			String parentTitle = parent.amf.title;
		}
		String title = this.amf.title;
		return ChangeNode.class.getName();
	}
}
