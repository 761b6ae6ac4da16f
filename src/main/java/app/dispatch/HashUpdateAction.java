package app.dispatch;

import app.amf.update.ByteArrayAmfUpdate;
import app.amf.update.RequestStep;
import app.database.PearlUtils;
import app.storage.TreeStore;
import app.tree.NodeId;

/**
 * Stores the new image hash of a pearl (its thumbnail) in the cached tree. The kind names the
 * hash the server updated; 6 is the pearl's own.
 */
public final class HashUpdateAction implements RequestStep {
	public final NodeId nodeId;
	public final NodeId treeId;
	public final byte[] hash;
	public final int kind;

	public HashUpdateAction(NodeId nodeId, NodeId treeId, byte[] hash, int kind) {
		this.nodeId = nodeId;
		this.treeId = treeId;
		this.hash = hash;
		this.kind = kind;
	}

	@Override
	public final void apply(TreeStore resultReceiver) {
		PearlUtils.toLogString("setHash", kind);
		// Ids are narrowed to int, as the other pearl updates do.
		resultReceiver.updatePearl((int) nodeId.value, (int) treeId.value, new ByteArrayAmfUpdate(hash));
	}
}
