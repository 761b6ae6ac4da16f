/*
 * Receives keyed-loader results for four kinds of target, chosen by kind. Kind 0 handles a
 * relation status for a ConnectController, and 1 updates an ActionButtonHolder's icon. Kind 2
 * stores decision info on a DecisionNode and opens its window, and any other kind dismisses the
 * current popup and opens a window for a TreeNode. onError follows the same kinds but mostly logs;
 * kind 2 still opens the window, without new info.
 */
package app.connect;

import app.popup.PopupController;

import app.assertions.DebugAssert;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2D;
import app.loader.KeyedListener;
import app.navigation.ActionButtonHolder;
import app.state.RelationStatus;
import app.tree.DecisionNode;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.ui.ViewUtils;

import com.lansano.api.amf.mobile.DecisionInfoAmf;
import com.google.android.gms.internal.play_billing.C_2;

import amf.service.AmfBridge;

public final class ConnectionStatusCallback implements KeyedListener {

	public final int kind;
	public final Object target;

	public ConnectionStatusCallback(Object obj, int arg) {
		this.kind = arg;
		this.target = obj;
	}

	@Override
	public final void onResult(Object arg1, Object arg2) {
		switch (this.kind) {
		case 0:
			Object[] objArr = new Object[2];
			objArr[0] = "connection status loaded";
			objArr[1] = (RelationStatus) arg2;
			PearlUtils.toLogString(objArr);
			RelationStatus status = (RelationStatus) arg2;
			ConnectController controller = (ConnectController) this.target;
			NodeId id = controller.userId;
			controller.connectionStatus = status;
			// State 5 is the unfriend path: the status is stored but not inspected, and an
			// unFriend call follows, handled by StatusCallback kind 1.
			if (controller.state == 5) {
				AmfBridge userCache = CacheHolder.instance.userCache;
				Object[] unfriendArgs = {SessionManager.instance.currentUser.key, id};
				C_2.D("unFriend", new StatusCallback(controller, 1), false).execute(unfriendArgs);
			} else {
				switch (status.ordinal()) {
				// Status ordinals 0 and 4 send a connection request, handled by StatusCallback
				// kind 2.
				case 0:
				case 4:
					PearlUtils.toLogString("making a request connection for id", id);
					CacheHolder singleton = CacheHolder.instance;
					SessionManager original = SessionManager.instance;
					Object[] requestArgs = {original.currentUser.key, id};
					AmfBridge userCache = singleton.userCache;
					C_2.D("requestConnectionOnUserRoot", new StatusCallback(controller, 2), false).execute(requestArgs);
					break;
				case 2:
					// Ordinal 2 also sets hasConnection and then falls through, so it too checks
					// the follow status.
					controller.hasConnection = true;
				default:
					controller.checkFollowing();
					break;
				}
			}
			break;
		case 1:
			((ActionButtonHolder) this.target).updateIcon();
			break;
		case 2:
			DecisionNode decisionNode = (DecisionNode) target;
			decisionNode.decisionInfo = (DecisionInfoAmf) arg2;
			ViewUtils.openPearlWindow(decisionNode);
			break;
		default:
			PopupController popupController = SessionManager.instance.popupController;
			DebugAssert.assertNotNull(popupController);
			// The popup is dismissed only when it is present, even though the debug assertion has
			// already checked it.
			if (popupController != null) {
				popupController.dismiss();
			}
			ViewUtils.postPearlWindowOpening((TreeNode) this.target, new Point2D(3, 5), 1, 0, false);
			break;
		}
	}

	@Override
	public final void onError(Exception arg1) {
		switch (this.kind) {
		case 0:
			PearlUtils.logSerializablePair(arg1, "onFailure");
			return;
		case 1:
			PearlUtils.logSerializablePair("failed to retrieve connection status", arg1);
			return;
		case 2:
			ViewUtils.openPearlWindow((DecisionNode) this.target);
			return;
		default:
			PearlUtils.logError("error getting user connection status");
			return;
		}
	}
}
