/*
 * Supplies the tree content for the private-message feature: a root node built from the given
 * MessageActionType and a single SendPrivateMessageMenuItem child. The child's sprite is chosen
 * once, in the constructor, from the current user's space type. It therefore reflects the space
 * that was active when the model was created. Only dealer is written when parcelling.
 */
package com.lansano.pearldroid.ui.velnolix.privatemessage;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.SessionManager;

import app.parcel.TypedParcelCreator;

import app.space.model.SpaceType;

import app.sprite2.ResourcePair;

import app.sprite2.SpriteConstants;

import app.velnolix.TreeNode;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import messaging.MessageActionType;

import messaging.SendPrivateMessageMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class SendPrivateMessageModel extends StarModelBase<MessageActionType> {
	public static final Parcelable.Creator<SendPrivateMessageModel> CREATOR = new TypedParcelCreator(28);

	public final MessageActionType dealer;
	public final ArrayList<TreeNode> items;

	public SendPrivateMessageModel(MessageActionType dealer) {
		this.items = new ArrayList<TreeNode>();
		this.dealer = dealer;
		// Reads SessionManager.instance.currentUser, so a session user must exist before this
		// model is built. An EDUCATION space picks the education sprite and any other type picks
		// the default one.
		boolean isEdu = SessionManager.instance.currentUser.getCurrentSpaceType() == SpaceType.EDUCATION;
		ResourcePair p = isEdu ? SpriteConstants.EDUCATION_SPRITE : SpriteConstants.DEFAULT_SPRITE;
		items.add(new SendPrivateMessageMenuItem(p));
	}

	@Override
	public final TreeNode createRoot() {
		TreeNode sendPrivateMessageNode = new TreeNode(dealer, null, 2131624738, -1, 2131624738, null);
		return sendPrivateMessageNode;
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
		return SendPrivateMessageModel.class.getName();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(dealer);
	}
}
