/*
 * Encodes a move as operation 22, with the destination in operationVersion and the source in
 * operationParamC.
 */
package app.sync;

import app.tree.NodeId;

import com.lansano.api.amf.tree.sync.SyncOperationAmf;

public final class SyncMoveOperation implements SyncOperation {
	public NodeId from;
	public NodeId to;
	
	@Override
	public final SyncOperationAmf getSyncOperation() {
		SyncOperationAmf result = new SyncOperationAmf();
		result.operationId = 22;
		result.operationVersion = NodeId.toAmfId(to);
		result.operationParamC = NodeId.toAmfId(from);
		return result;
	}
}
