/*
 * Request step that forwards a version, hashes and layout for one node of one tree to
 * TreeStore.updatePearl, wrapped in a RetryTask.
 */
package app.amf.update;

import app.database.PearlUtils;
import app.scheduler.RetryTask;
import app.storage.TreeStore;
import app.tree.NodeId;

public final class HashesLayoutUpdate implements RequestStep {
	public final NodeId nodeId;
	public final NodeId treeId;
	public final String hashes;
	public final String layout;
	public final int version;
	public HashesLayoutUpdate(NodeId nodeId,NodeId treeId,String hashes,String layout,int version) {
		this.nodeId = nodeId;
		this.treeId = treeId;
		this.hashes = hashes;
		this.layout = layout;
		this.version = version;
	}
	/**
	 * The node and tree ids are cast to int for the call, and the other fields are passed on as
	 * given, with no checks here.
	 */
	public final void apply(TreeStore resultReceiver) {
		PearlUtils.toLogString("setHashesAndLayout");
		
		resultReceiver.updatePearl(
				(int) nodeId.value, 
				(int) treeId.value,
				new RetryTask(version,hashes,layout)
		);
	}
}
