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

	public static String n(String first, String second) {
		return first + second;
	}

	public static String s(String first, String second) {
		return first + second;
	}

	/** The message followed by the value, as in "negative size: -3". */
	public static String m(int value, String message) {
		return message + value;
	}

	public static String o(String first, String second, String third) {
		return first + second + third;
	}

	public static String p(StringBuilder builder, String first, String second) {
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}

	/** A path under the site's url, as in "https://host/s/logo/image/". */
	public static String q(CdnUrls urls, StringBuilder builder, String path) {
		builder.append(urls.siteUrl());
		builder.append(path);
		return builder.toString();
	}

	/** The type code the gateway sends, as the callers compare it. */
	public static int d(int code) {
		return code;
	}

	/** The embed type's name, for error reports. */
	public static String u(int type) {
		return String.valueOf(type);
	}

	/** (to - from) * fraction + base: a linear step from base. */
	public static float i(float to, float from, float fraction, float base) {
		return (to - from) * fraction + base;
	}

	/**
	 * A navigation to a tree: primary, secondary and tertiary node as NavigationEntry.createTree
	 * takes them, shown at position (1, mode).
	 */
	public static NavigationEntry l(int mode, NodeId primary, NodeId secondary, NodeId tertiary, boolean replaceCurrent) {
		return NavigationEntry.createTree(primary, secondary, tertiary, new Point2D(1, mode), replaceCurrent);
	}

	/** Opens the info panel of info, about node (which may be null). */
	public static void r(NavigationDispatcher navigator, TreeNode node, NodeInfo info, BaseFragmentActivity activity) {
		navigator.pushFragmentController(activity, new NodeInfoController(node, info));
	}
}
