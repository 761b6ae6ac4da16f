/*
 * Listener for two keyed loads, selected by kind. Kind 0 takes a connection-status result,
 * recomputes the TreeButtonModel's buttons from the PearlTree, and dispatches
 * HBUTTONS_MODEL_CHANGED only when that reports a change; HButtonLayout handles that event by
 * re-syncing its buttons. Any other kind takes a DecisionInfoAmf keyed by a byte array and applies
 * it to the item's node. Errors are only logged, with a message for each kind.
 */
package app.hbutton;

import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.database.PearlUtils;
import app.loader.KeyedListener;
import app.state.RelationStatus;
import app.tree.DecisionNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.TreeButtonModel;
import com.lansano.api.amf.mobile.DecisionInfoAmf;
import events.SimpleEvent;

public final class ResultCallback implements KeyedListener {
	// kind 0: TreeButtonModel, otherwise NodeInfoController
	public final Object first;
	// kind 0: PearlTree, otherwise NodeItem
	public final Object second;
	public final int kind;

	public ResultCallback(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onResult(Object key, Object result) {
		switch (kind) {
			case 0: {
				NodeId nodeId = (NodeId) key;
				PearlUtils.toLogString("connection status loaded", (RelationStatus) result, " model will be updated");
				TreeButtonModel model = (TreeButtonModel) first;
				boolean changed = model.updateHButtons((PearlTree) second);
				if (changed) {
					PearlUtils.toLogString("dispatchModelChanged");
					model.dispatch(new SimpleEvent("HBUTTONS_MODEL_CHANGED"));
				}
				break;
			}
			default: {
				byte[] id = (byte[]) key;
				DecisionInfoAmf info = (DecisionInfoAmf) result;
				NodeInfoController ic = (NodeInfoController) first;
				NodeItem nodeItem = (NodeItem) second;
				TreeNode node = nodeItem.node;
				// Only a DecisionNode stores the info, resets its page type and is recorded in
				// reloadedNodes; other nodes are left untouched.
				if (node instanceof DecisionNode) {
					((DecisionNode) node).decisionInfo = info;
					ic.setPageType(node, nodeItem.computeAction());
					ic.reloadedNodes.add(node);
				}
			}
		}
	}

	@Override
	public void onError(Exception error) {
		switch (kind) {
			case 0: {
				PearlUtils.logObject("error getting user connection status");
				break;
			}
			default: {
				PearlUtils.logSerializable("Failure loading decide info");
			}
		}
	}
}
