package app.tree;

import com.lansano.api.amf.mobile.DecisionInfoAmf;
import com.lansano.api.amf.note.MyNetworkItemAmf;

/** An item of the user's network that asks for a decision (a pick or a team request). */
public class DecisionNode extends AbstractNoteNode {
	public MyNetworkItemAmf networkItem;
	public DecisionInfoAmf decisionInfo;
	public PearlTree pearlTree;
	public NodeId userTree;
	public NodeId bookmark;
	public NodeId topic;
	public String url;
	public boolean active;
	public boolean enabled;
	public boolean collapsed;

	public DecisionNode(PearlTree tree) {
		super(tree.getTreeId());
		setTree(tree);
	}

	@Override
	public boolean isCollapsed() {
		return collapsed;
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 2 || metaId == 5;
	}
}
