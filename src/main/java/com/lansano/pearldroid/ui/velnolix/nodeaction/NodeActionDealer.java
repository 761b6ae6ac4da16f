/*
 * Runs the choice made on one item of a node's action display. An item at depth 3 logs a promotion
 * tracking event and opens a picker fragment. Every other item is cast to ActionMenuItem, and its
 * action and submenu go, with the held node, to a new NodeActionHandler. The node comes from the
 * constructor or from setNode.
 */
package com.lansano.pearldroid.ui.velnolix.nodeaction;

import app.tree.TreeNode;

import app.velnolix.NodeHolder;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

import app.action.NodeActionHandler;

import app.activity.BaseFragmentActivity;

import app.menu2.ActionMenuItem;
import app.menu2.MenuKey;

import app.core.SessionManager;

import app.database.PearlUtils;

import tracking.TrackingEvent;

public final class NodeActionDealer extends StarDealer<MenuKey> implements NodeHolder {

	public static final Parcelable.Creator<NodeActionDealer> CREATOR = new TypedParcelCreator(25);

	@Override
	public TreeNode getNode() {
		return this.node;
	}

	@Override
	public void setNode(final TreeNode node) {
		this.node = node;
	}

	public TreeNode node;

	public NodeActionDealer(final TreeNode node) {
		super();
		this.node = node;
	}

	@Override
	public void deal(final app.velnolix.TreeNode item, final BaseFragmentActivity activity) {

		// depth 3 marks a promotion item
		if (item.depth == 3) {
			PearlUtils.runTrackable(TrackingEvent.PROMO_CLICKED_IN_STAR_DISPLAYER);
			SessionManager.instance.executor.showPickerFragment(6, 1, activity);
		} else {
			// Any item not at depth 3 must be an ActionMenuItem, or this cast throws
			// ClassCastException.
			final ActionMenuItem menuItem = (ActionMenuItem) item;
			final NodeActionHandler nah = new NodeActionHandler(menuItem.action, this.node, menuItem.getSubmenu());
			nah.performAction(activity);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {}

	@Override
	public String toString() {
		return NodeActionDealer.class.getName();
	}

	public NodeActionDealer() {}

}
