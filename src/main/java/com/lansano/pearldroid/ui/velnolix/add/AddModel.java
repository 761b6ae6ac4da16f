/*
 * Supplies the add menu for the star display. getItems builds a fresh list of menu nodes on each
 * call, createRoot makes the root for the chosen kind, and accepts takes every entry, so
 * StarModelBase.build keeps each entry whose parent node is found. The chosen kind is the model's
 * only field of its own and the only value written to a parcel.
 */
package com.lansano.pearldroid.ui.velnolix.add;

import app.data.ParcelableFactory;

import capture.AddItem;
import capture.AddOption;

import app.velnolix.TreeNode;

import app.util2.ActionPolicy;

import app.sprite2.SpritePoints;
import app.sprite2.ThemePalettes;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class AddModel extends StarModelBase<AddOption> {

	public static final Parcelable.Creator<AddModel> CREATOR = new ParcelableFactory(10);
	
	public final AddOption kind;

	public AddModel(AddOption kind) {
		super();
		this.kind = kind;
	}

	@Override
	public final List getItems() {
		// build attaches entries in this order, so an entry is kept only when the node it hangs
		// under has been attached before it.
		List result = new ArrayList<>();
		result.add(new AddItem(8, AddOption.PLACE_OR_ADD, 2131624846,
				SpritePoints.TEAM_UP));
		TreeNode addNode = new TreeNode(AddOption.ADD,AddOption.PLACE_OR_ADD,2131624845,-1,2131624002, SpritePoints.ADD);
		// Only this node gets the secondary palette.
		addNode.type = ThemePalettes.SECONDARY_PALETTE;
		result.add(addNode);
		result.add(new AddItem(3, AddOption.ADD, 2131624003,
                ActionPolicy.isSpiritEnabled() ? SpritePoints.NOTE_SPIRIT : SpritePoints.NOTE));
		result.add(new AddItem(1, AddOption.ADD, 2131624017, SpritePoints.NEW_PEARLTREE));
		result.add(new AddItem(2, AddOption.ADD, 2131624009, SpritePoints.PAGE));
		result.add(new TreeNode(AddOption.PHOTO_MENU,AddOption.ADD,2131624037,-1, 2131624818, SpritePoints.PHOTO_MENU));
		result.add(new AddItem(4, AddOption.ADD, 2131623998, SpritePoints.PICKER));
		result.add(new AddItem(7, AddOption.ADD, 2131623997, SpritePoints.SHARE));
		result.add(new AddItem(5, AddOption.PHOTO_MENU, 2131624035, SpritePoints.PHOTO));
		result.add(new AddItem(10, AddOption.PHOTO_MENU, 2131624054,
				SpritePoints.VIDEO));
        result.add(new AddItem(9, AddOption.PHOTO_MENU, 2131623990,
                SpritePoints.AUDIO));
		result.add(new AddItem(6, AddOption.PHOTO_MENU, 2131623999, SpritePoints.PICKER_ALT));
		return result;
	}

    
	@Override
	public final TreeNode createRoot() {
		int ordinal = kind.ordinal();
		// The title id follows the kind's ordinal: 0 or 1 give 2131624002, 2 gives 2131624847, and
		// any other ordinal gives 0.
		int title = ordinal != 0 && ordinal != 1 ? ordinal != 2 ? 0 : 2131624847 : 2131624002;
		return new TreeNode(kind, null, title, -1, title, null);
	}


	@Override
	public final boolean accepts(TreeNode candidate) {
		return true;
	}

    @Override
    public final String toString() {
        return AddModel.class.getName();
    }

    @Override
	public final int describeContents() {
		return 0;
	}


	@Override
	public final void writeToParcel(Parcel sink, int arg1) {
        // Only kind is written, through writeSerializable; the built tree and the flags are not
        // parcelled.
        sink.writeSerializable(this.kind);
	}
}
