/*
 * Turns one of two queued commands into a SyncOperationAmf. Mode 0 reads a TaskDispatcher2; mode 1
 * reads an AuthTokenBuilder holding a new node, its tree and its children. Mode 1 also draws a
 * fresh negative id from a static counter shared by all instances, so each call in that mode uses
 * up one id.
 */
package app.sync;

import app.dispatch.TaskDispatcher2;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import tokens.AuthTokenBuilder;

import com.lansano.api.amf.tree.sync.SyncOperationAmf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SyncCommandOperation implements SyncOperation {
	// temporary ids handed out to nodes that the server has not created yet
	public static int nextId = -1;
	public final int simpleType;
	public final Object object;
	
	public SyncCommandOperation (Object object, int simpleType) {
		this.simpleType = simpleType;
		this.object = object;
	}

	@Override
	public final SyncOperationAmf getSyncOperation() {
		switch (this.simpleType) {
		case 0: {
			TaskDispatcher2 dispatcher = (TaskDispatcher2)this.object;
			SyncOperationAmf operation = new SyncOperationAmf();
	        
	        // 17 when flag is set, 18 otherwise; null ids become 0, and the int casts keep only
	        // the low 32 bits.
	        operation.operationId = (dispatcher.flag ? 17 : 18);
	        NodeId id = (NodeId)dispatcher.secondary;
	        operation.operationParamA = (int)(id == null ? 0L : id.id);
	        id = (NodeId)dispatcher.tertiary;
	        operation.operationVersion = (id != null ? (int)id.id : 0);
	        operation.operationPath = (String)dispatcher.primary;
	        return operation;
		}
		default: {
			AuthTokenBuilder record = (AuthTokenBuilder)this.object;
			
			SyncOperationAmf operation = new SyncOperationAmf();
			operation.operationId = 13;
			operation.operationVersion = (int) (((PearlTree) record.expiresInSecs).getHitCount().id);
	        
			// Takes the current counter and steps it down: the first call gets -1, the next -2.
			int idExcluded = nextId;
			nextId = idExcluded - 1;
			operation.operationTarget = (idExcluded);
			operation.operationName = ((String)record.token);
			operation.operationPath = ((String)record.timer);
			operation.operationComment = ((String)record.owner);
			operation.operationStatus = (record.registrationStatus);
	        
			TreeNode node = (TreeNode) record.tokenCreationEpochInSecs;
			ArrayList list = new ArrayList();
			// Lists the tree's node ids in order, with the temporary id placed just before the new
			// node: nodes 5 and 7, with the new node at 7 and id -1, give "5, -1, 7".
			Iterator i = node.model.getNodesWithRoot().iterator();
			while (i.hasNext()) {
				TreeNode next = (TreeNode) i.next();
				if (node == next) {
					list.add(String.valueOf(idExcluded));
				}
				list.add(String.valueOf((int) next.modifiedAt.id));
			}
			
			StringBuilder value = new StringBuilder();
			Iterator it = list.iterator();
			while(it.hasNext())  {
				value.append((String)it.next());
				if (it.hasNext()) {
					value.append(", ");
				}
			}
			operation.operationLabel = value.toString();

			List allChildren = (List)record.request;
			// An empty child list leaves operationExclusions unset; each child becomes an
			// operation 9 inserted at the front, so the list ends up in reverse order.
			if (allChildren.size() > 0) {
				operation.operationExclusions = new ArrayList();
				Iterator iter = allChildren.iterator();
				while (iter.hasNext()) {
					TreeNode child = (TreeNode) iter.next();
					SyncOperationAmf op = new SyncOperationAmf();
					op.operationId = 9;
					// Uses modifiedAt when the child has one, otherwise its token id.
					op.operationParamA = ((int)(child.hasModifiedTime() ? child.modifiedAt.id :  child.token.id));
					op.operationParamC = ((int)child.model.getHitCount().id);
					operation.operationExclusions.add(0, op);
				}
			}
			
			return operation;
		}
		}
	}
}
