/*
 * Applies the results of the isFollowing, unFriend and connection-request calls to a
 * ConnectController and refreshes its fragment. The last two also write the relation into the
 * session's first-panel cache and call refreshCurrentView.
 */
package app.connect;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.state.RelationStatus;
import app.state.UserSpaces;
import app.util2.AppUtils;

import java.util.HashMap;

// kind 0: follow status, 1: unfriend, other: connection request
public final class StatusCallback implements ResultCallback {

	public final int kind;
	public final ConnectController controller;

	public StatusCallback(ConnectController connectController, int i) {
		this.kind = i;
		controller = connectController;
	}

	private final void logError(Exception exception) {
	}

	@Override
	public final void onSuccess(Object obj) {
		switch (this.kind) {
		case 0:
			Object[] objArr = new Object[2];
			objArr[0] = "got follow status";
			Boolean val = (Boolean) obj;
			objArr[1] = val;
			PearlUtils.toLogString(objArr);
			// The statusLoaded flag is what lets ConnectFragment show its follow-based message.
			this.controller.statusLoaded = true;
			this.controller.isFollowing = val;
			this.controller.refreshFragment();
			break;
		case 1:
			if (((Boolean) obj).booleanValue()) {
				SessionManager singleton = SessionManager.instance;
				((HashMap) singleton.firstPanel.cache).put(this.controller.userId, RelationStatus.DELETED);
				AppUtils.refreshCurrentView();
				this.controller.refreshFragment();
				UserSpaces userSpaces = singleton.currentUser;
				// A confirmed unfriend lowers the current user's connection count by one; a false
				// result changes nothing.
				if (userSpaces != null) { userSpaces.addConnections(-1); }
			}
			break;
		default:
			Object[] objArr2 = new Object[2];
			objArr2[0] = "onSuccess, connectionStatus";
			Double valR = (Double) obj;
			objArr2[1] = valR;
			PearlUtils.toLogString(objArr2);
			// The reply is a Double used as an enum index: 2.0 gives intValue 2 and so
			// values()[2].
			RelationStatus status = RelationStatus.values()[valR.intValue()];
			SessionManager original = SessionManager.instance;
			((HashMap) original.firstPanel.cache).put(controller.userId, status);
			// Every status is cached. Only ordinals 1 and 2 mark the controller as loaded and
			// following and add one connection, and ordinal 2 also sets hasConnection.
			switch (status.ordinal()) {
			case 1:
			case 2:
				if (status.ordinal() == 2) {
					controller.hasConnection = true;
				}
				controller.statusLoaded = true;
				controller.isFollowing = true;
				AppUtils.refreshCurrentView();
				controller.refreshFragment();
				UserSpaces userSpaces = original.currentUser;
				if (userSpaces != null) {userSpaces.addConnections( 1);}
			}
		}
	}

	@Override
	public final void fail(Exception arg2) {
		switch (this.kind) {
		case 0:
			PearlUtils.logSerializablePair(arg2, "unable to get follow status");
			// A failed lookup still marks the status as loaded, so the fragment fills its message
			// and treats the user as not followed.
			this.controller.statusLoaded = true;
			this.controller.isFollowing = false;
			this.controller.refreshFragment();
			return;
		case 1:
			break;
		default:
			PearlUtils.logSerializablePair(arg2, "onFailure");
			break;
		}
	}

}
