package app.tree;

import com.lansano.api.amf.mobile.DecisionInfoAmf;
import com.lansano.api.amf.note.MyNetworkItemAmf;

import app.state.UserSpaces;

import java.net.MalformedURLException;
import java.net.URL;

/** An item of the user's network that asks for a decision (a pick or a team request). */
public class DecisionNode extends AbstractNoteNode implements NoteHolder {
	/** The network item the node shows (PearlUtils and some readers call it networkItem). */
	public MyNetworkItemAmf item;
	public DecisionInfoAmf decisionInfo;
	public PearlTree pearlTree;
	public NodeId userTree;
	public NodeId bookmark;
	public NodeId topic;
	public String url;
	public boolean active;
	public boolean enabled;
	/** The tree the decision is about, whose title heads the node's screens. */
	public final PearlTree header;
	/** The user who asks for the decision. */
	public UserSpaces user;

	public DecisionNode(PearlTree tree) {
		super(tree.getTreeId());
		setTree(tree);
		// Built to show a tree, it is known to the gateway by that tree's root pearl (as fillTreeFromAmf keeps it: its medals
		// are asked under it), and takes the tree's id as its own id (as a subscription's node does).
		setModifiedAt(tree.rootNode != null ? tree.rootNode.modifiedAt : tree.defaultTreeId);
		id = tree.getTreeId();
		this.header = tree;
	}

	@Override
	public DecisionNode asDecisionNode() {
		return this;
	}

	@Override
	public boolean isLoaded() {
		return item != null;
	}

	@Override
	public NodeId getNodeId() {
		return modifiedAt;
	}

	@Override
	public URL getUrl() {
		try {
			return url == null ? null : new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	@Override
	public TreeNode getNode() {
		return this;
	}

	@Override
	public MyNetworkItemAmf getItemData() {
		return item;
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 2 || metaId == 5;
	}
}
