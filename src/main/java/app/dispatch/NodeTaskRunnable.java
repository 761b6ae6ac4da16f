package app.dispatch;

import app.amf.update.PearlAmfStep;
import app.amf.update.RequestStep;
import app.database.PearlUtils;
import app.storage.TreeStore;
import app.tree.ItemType;
import app.tree.NodeId;

import com.lansano.api.amf.tree.PearlAmf;

/**
 * Stores the new kind of a pearl (its layout type, sent as its url's clickCount) in the cached
 * tree. Kind 5 is the only one used: the layout type set once a document is uploaded.
 */
public final class NodeTaskRunnable implements RequestStep, PearlAmfStep {
	public final NodeId nodeId;
	public final NodeId treeId;
	public final ItemType type;

	public NodeTaskRunnable(NodeId nodeId, NodeId treeId, ItemType type, int kind) {
		this.nodeId = nodeId;
		this.treeId = treeId;
		this.type = type;
	}

	@Override
	public final void apply(TreeStore resultReceiver) {
		PearlUtils.toLogString("setLayoutType", type);
		// Ids are narrowed to int, as the other pearl updates do.
		resultReceiver.updatePearl((int) nodeId.value, (int) treeId.value, this);
	}

	@Override
	public final void applyToPearl(PearlAmf pearl) {
		pearl.url.clickCount = type.code;
	}
}
