/*
 * Describes the trash feature's tree: a root node labelled with R.string.trash_feature and two
 * fixed TrashNode children. The children are built in the constructor with indices 1 and 2 and the
 * empty and full trash sprites. Every item is accepted, and only the constant NodeKind.TRASH is
 * written when parcelling.
 */
package com.lansano.pearldroid.ui.velnolix.trash;

import android.os.Parcel;
import android.os.Parcelable;

import app.sprite2.SpriteConstants;

import app.velnolix.TreeNode;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import trash.node.NodeKind;

import trash.node.ParcelCreator;

import trash.node.TrashNode;

import java.util.ArrayList;
import java.util.List;

public final class TrashModel extends StarModelBase<NodeKind> {
	public static final Parcelable.Creator<TrashModel> CREATOR = new ParcelCreator(0);
	public final ArrayList<TreeNode> items = new ArrayList<TreeNode>();
	public final NodeKind kind = NodeKind.TRASH;

	public TrashModel() {
		// getItems returns this same list, so the insertion order here is the order callers see.
		// Changes made through getItems also change the model.
		this.items.add(new TrashNode(1, 2131625413, SpriteConstants.EMPTY_TRASH_SPRITE));
		this.items.add(new TrashNode(2, 2131625412, SpriteConstants.FULL_TRASH_SPRITE));
	}

	@Override
	public final TreeNode createRoot() {
		TreeNode feature = new TreeNode(kind, null, R.string.trash_feature, -1, R.string.trash_feature, null);
		return feature;
	}

	@Override
	public final List<TreeNode> getItems() {
		return items;
	}

	@Override
	public final boolean accepts(TreeNode item) {
		return true;
	}

	@Override
	public final String toString() {
		return TrashModel.class.getName();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(kind);
	}
}
