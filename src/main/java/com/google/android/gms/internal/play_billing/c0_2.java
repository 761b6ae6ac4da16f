package com.google.android.gms.internal.play_billing;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.cdn.CdnUrls;
import app.geometry.Point2D;
import app.navigation2.NavigationEntry;
import app.tree.NodeId;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import nodeinfo.NodeInfo;
import app.core.SessionManager;
import app.result.RequestState;
import app.result.TeamRequestManager;
import app.tree.DecisionNode;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.pearldroid.R;
import java.util.ArrayList;
import nodeinfo.NodeInfoController;

/**
 * The app's small shared helpers: string building, fragment arguments, interpolation and the
 * opening of an info panel.
 */
public final class c0_2 {

	/** Fragment arguments holding value under key. */
	public static Bundle k(int value, String key) {
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		return bundle;
	}

	public static String concat(String first, String second) {
		return first + second;
	}

	public static String prefix(String first, String second) {
		return first + second;
	}

	/** The message followed by the value, as in "negative size: -3". */
	public static String messageWithValue(int value, String message) {
		return message + value;
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}

	public static String append(StringBuilder builder, String first, String second) {
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}

	/** A path under the site's url, as in "https://host/s/logo/image/". */
	public static String siteUrl(CdnUrls urls, StringBuilder builder, String path) {
		builder.append(urls.siteUrl());
		builder.append(path);
		return builder.toString();
	}

	/** The type code the gateway sends, as the callers compare it. */
	public static int typeCode(int code) {
		return code;
	}

	/** The embed type's name, for error reports. */
	public static String valueOf(int type) {
		return String.valueOf(type);
	}

	/** (to - from) * fraction + base: a linear step from base. */
	public static float interpolate(float to, float from, float fraction, float base) {
		return (to - from) * fraction + base;
	}

	/**
	 * A navigation to a tree: primary, secondary and tertiary node as NavigationEntry.createTree
	 * takes them, shown at position (1, mode).
	 */
	public static NavigationEntry treeNavigation(int mode, NodeId primary, NodeId secondary, NodeId tertiary, boolean replaceCurrent) {
		return NavigationEntry.createTree(primary, secondary, tertiary, new Point2D(1, mode), replaceCurrent);
	}

	/** Opens the info panel of info, about node (which may be null). */
	public static void openInfoPanel(NavigationDispatcher navigator, TreeNode node, NodeInfo info, BaseFragmentActivity activity) {
		navigator.pushFragmentController(activity, new NodeInfoController(node, info));
	}

	// Team requests. The codes are int enums: a value is its ordinal plus one.

	/**
	 * The team request that node shows: 1 none; for a notification, its own type (2 to 10); for a
	 * tree, 9 an active candidacy on it, 8 the best request, 10 a queued one of the user.
	 */
	public static int teamRequestType(TreeNode node) {
		if (node instanceof DecisionNode) {
			MyNetworkItemAmf item = ((DecisionNode) node).item;
			int type = item == null || item.notif == null ? 1 : typeCode(item.notif.notifType);
			return type >= 2 && type <= 10 ? type : 1;
		}
		if (!(node instanceof SpaceProvider)) {
			return 1;
		}
		PearlTree tree = ((SpaceProvider) node).getTree();
		TeamRequestManager requests = SessionManager.instance.pollingManager.pendingNotifications;
		if (requests.findActiveRequest(tree) != null) {
			return 9;
		}
		if (TeamRequestManager.findBestRequest(tree) != null) {
			return 8;
		}
		ArrayList queued = requests.findQueuedRequests(tree);
		return queued != null && !queued.isEmpty() ? 10 : 1;
	}

	/** The state of node's team request: 1 without one, else 11 plus its resolved status. */
	public static int teamRequestState(TreeNode node) {
		RequestState request = request(node);
		return request == null ? 1 : 11 + request.computeStatus();
	}

	/** The role in node's team request, as a value (ordinal = role); 0 without one. */
	public static int teamRequestRole(TreeNode node) {
		RequestState request = request(node);
		return request == null ? 0 : request.role + 1;
	}

	/** The request that teamRequestType of node names, as DecideWithPickFragment picks it. */
	private static RequestState request(TreeNode node) {
		if (!(node instanceof SpaceProvider)) {
			return null;
		}
		PearlTree tree = ((SpaceProvider) node).getTree();
		TeamRequestManager requests = SessionManager.instance.pollingManager.pendingNotifications;
		switch (teamRequestType(node)) {
		case 8:
			return TeamRequestManager.findBestRequest(tree);
		case 9:
			return requests.findActiveRequest(tree);
		case 10:
			ArrayList queued = requests.findQueuedRequests(tree);
			return queued == null || queued.isEmpty() ? null : (RequestState) queued.get(0);
		default:
			return null;
		}
	}

	// Pin code prompts, by pin state: 1 new pin, 2 its confirmation, 3 and 4 a check.

	/** The title of the pin code prompt in state. */
	public static int pinCodeTitle(int state) {
		return state == 1 ? R.string.pincode_title_new : state == 2 ? R.string.pincode_title_confirm : R.string.pincode_title_check;
	}

	/** The text of the pin code prompt in state. */
	public static int pinCodeText(int state) {
		return state == 1 ? R.string.pincode_text_new : state == 2 ? R.string.pincode_text_confirm : R.string.pincode_text_check;
	}
}
