/*
 * Builds a single-node sync operation: code 19 from the one-argument constructor, code 26 from the
 * no-argument one.
 */
package app.sync;

import app.tree.NodeId;

import com.lansano.api.amf.tree.sync.SyncOperationAmf;

public final class SyncDeleteOperation implements SyncOperation {
	public final int simpleType;
	public NodeId nodeId;
	
	public SyncDeleteOperation (NodeId nodeId) {
		this.simpleType = 0;
		this.nodeId = nodeId;
	}

	/**
	 * Leaves nodeId null; the caller must set the public field before getSyncOperation.
	 */
	public SyncDeleteOperation () {
		this.simpleType = 1;
	}

	@Override
	public final SyncOperationAmf getSyncOperation() {
		switch (this.simpleType) {
		case 0: {
			SyncOperationAmf node = new SyncOperationAmf();
			node.operationId = 19;
			node.operationVersion = (NodeId.toAmfId(this.nodeId));
			return node;
		}
		default: {
			SyncOperationAmf node = new SyncOperationAmf();
			node.operationId = 26;
			node.operationVersion = (NodeId.toAmfId(this.nodeId));
			return node;
		}
		}
	}
}
