/*
 * Drives the connect screen for one user. It holds a numeric state and the loaded relation data,
 * attaches a ConnectFragment to the activity, and starts the network calls whose callbacks fill
 * its fields. The call chain runs from onNavigate to fetchConnectionStatus and then to
 * ConnectionStatusCallback, which unfriends, requests a connection or calls checkFollowing.
 * StatusCallback then sets the flags and refreshes the fragment. The fragment and its click
 * listeners read and write state directly.
 */
package app.connect;

import app.activity.BaseFragmentActivity;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.state.RelationStatus;
import app.tree.NodeId;
import actions.Action;
import actions.ActionList;
import amf.service.AmfBridge;
import controller.fragment.FragmentController;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.HashSet;
import java.util.Iterator;

import app.util.BitUtils;

public final class ConnectController extends FragmentController {
	public final NodeId userId;
	/**
	 * The state is compared raw against 3, 5 and 6, but goes through BitUtils.ordinal when
	 * choosing how to attach the fragment.
	 */
	public int state;
	public final String userName;
	public boolean statusLoaded;
	public boolean isFollowing;
	public RelationStatus connectionStatus;
	public boolean hasConnection;

	public ConnectController(int state, NodeId id, String string) {
		super("ConnectFragment");
		this.state = state;
		this.userId = id;
		this.userName = string;
		SessionManager.instance.currentUser.getCurrentSpaceName();
	}

	public final FragmentController withAnimParams(
			ActionList actionList) {
		// Example: action types 1 and 2 give found true, so one type-4 action is appended before
		// the list is stored; with no type 2 the list is stored unchanged.
		boolean found = false;
		Iterator it = actionList.items.iterator();
		while (it.hasNext()) {
			boolean matches;
			if (((Action) it.next()).type == 2) {
				matches = true;
			} else {
				matches = false;
			}
			found |= matches;
		}
		if (found) {
			Action action = new Action(4);
			action.viewId = 2131231185;
			actionList.add(action);
		}
		setAnimParams(actionList);
		return this;
	}

	@Override
	public final void onNavigate(int i, BaseFragmentActivity target) {
		// In state 3 no request is sent, so the screen shows without a loaded status until a click
		// moves it to state 4.
		if (this.state != 3) {
			fetchConnectionStatus();
		}
		Object[] objArr;
		if (this.state == 0) {
			throw null;
		} else if (this.state == 6) {
			objArr = new Object[1];
			objArr[0] = "display connect fail";
			PearlUtils.toLogString(objArr);
		} else {
			objArr = new Object[1];
			objArr[0] = "display connect";
			PearlUtils.toLogString(objArr);
		}
		ConnectFragment connectFragment;
		Bundle bundle;
		// The two groups build the same fragment and differ only in which C_2 helper attaches it.
		switch (BitUtils.ordinal(this.state)) {
		case 1:
		case 2:
		case 3:
		case 5:
			bundle = c0_2.k(i, "CONTROLLER_ID");
			connectFragment = new ConnectFragment(this.userName);
			connectFragment.W(bundle);
			C_2.c(connectFragment, target, android.R.id.content, "ConnectFragment");
			return;
		case 0:
		case 4:
			bundle = c0_2.k(i, "CONTROLLER_ID");
			connectFragment = new ConnectFragment(this.userName);
			connectFragment.W(bundle);
			C_2.c0(connectFragment, target, android.R.id.content, "ConnectFragment");
		}
	}

	public final void fetchConnectionStatus() {
		Object[] objArr = new Object[1];
		objArr[0] = "getting connection status";
		PearlUtils.toLogString(objArr);
		// The reply goes to ConnectionStatusCallback kind 0, which stores it on this controller.
		SessionManager.instance.firstPanel.request(this.userId,
				new ConnectionStatusCallback(this, 0));
	}

	public final void checkFollowing() {
		AmfBridge amfUserCache = CacheHolder.instance.contentCache;
		Object[] objArr = new Object[2];
		objArr[0] = SessionManager.instance.currentUser.key;
		objArr[1] = this.userId;
		// The isFollowing reply is handled by StatusCallback kind 0, which sets statusLoaded and
		// isFollowing.
		C_2.D("isFollowing", new StatusCallback( this, 0),
				false).execute(objArr);
	}
}
