/*
 * Handles a tap on the send-private-message menu entry by starting a space selection flow. deal
 * casts the tapped node to SendPrivateMessageMenuItem and builds a SpaceSelectionController. The
 * controller's second argument depends on the item's variant, and sendMode is carried over as its
 * selected kind. release sets done, which isReady then reports.
 */
package com.lansano.pearldroid.ui.velnolix.privatemessage;

import actions.ActionList;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import app.selector.SpaceSelectionController;

import app.velnolix.TreeNode;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

import messaging.MessageActionType;

import messaging.SendPrivateMessageMenuItem;

import app.activity.BaseFragmentActivity;

public final class SendPrivateMessageDealer extends StarDealer<MessageActionType> {
	public static final Parcelable.Creator<SendPrivateMessageDealer> CREATOR = new TypedParcelCreator(27);
	/**
	 * Copied into the controller's selectedKind on every deal call.
	 */
	public int sendMode;
	public boolean done = false;

	@Override
	public final void deal(TreeNode node, BaseFragmentActivity context) {
		SendPrivateMessageMenuItem menuItem = (SendPrivateMessageMenuItem) node;
		// Variant 1 builds the controller with 2 as its second argument and any other variant gets
		// 1; apart from that the two paths are identical.
		if (menuItem.variant == 1) {
			SpaceSelectionController selectionController = new SpaceSelectionController(4, 2, null);
			selectionController.selectedKind = sendMode;
			selectionController.resolveSpace(context, ActionList.defaults());
		} 
		else {
			SpaceSelectionController selectionController = new SpaceSelectionController(4, 1, null);
			selectionController.selectedKind = sendMode;
			selectionController.resolveSpace(context, ActionList.defaults());
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public final void release() {
		done = true;
	}

	@Override
	public final boolean isReady() {
		return done;
	}

	@Override
	public final String toString() {
		return SendPrivateMessageDealer.class.getName();
	}
}
