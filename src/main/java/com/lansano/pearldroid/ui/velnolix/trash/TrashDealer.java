/*
 * Routes taps on trash menu nodes to a screen. deal maps the node's trashIndex through
 * BitUtils.ordinal and pushes either a recovery fragment or an empty-dropzone controller onto the
 * session's NavigationDispatcher. The dealer holds no state, so writeToParcel writes nothing.
 */
package com.lansano.pearldroid.ui.velnolix.trash;

import app.tree.NavigationDispatcher;

import app.velnolix.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import app.core.SessionManager;

import app.recovery.RecoverFragment;

import actions.ActionList;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

import dropzone.EmptyDropzoneController;

import app.util.BitUtils;

import trash.node.NodeKind;

import trash.node.TrashNode;

import app.activity.BaseFragmentActivity;

public final class TrashDealer extends StarDealer<NodeKind> {
	public static final Parcelable.Creator<TrashDealer> CREATOR = new TypedParcelCreator(29);

	@Override
	public final void deal(TreeNode node, BaseFragmentActivity context) {
		TrashNode trashNode = (TrashNode) node;
		NavigationDispatcher executor = SessionManager.instance.executor;
		// Ordinal 0 opens RecoverFragment and ordinal 1 opens EmptyDropzoneController. Any other
		// value falls through the switch and nothing is pushed.
		switch (BitUtils.ordinal(trashNode.trashIndex)) {
		case 0:
			executor.pushFragmentController(context, new RecoverFragment(ActionList.defaults(), 3));
			break;
		case 1:
			executor.pushFragmentController(context, new EmptyDropzoneController(ActionList.defaults()));
			break;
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
	public final String toString() {
		return TrashDealer.class.getName();
	}
}
