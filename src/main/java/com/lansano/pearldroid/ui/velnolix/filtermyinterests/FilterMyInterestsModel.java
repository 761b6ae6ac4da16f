/*
 * Builds the my-interests filter menu for the current session user and serves it as a flat list
 * under one root node. The entries are fixed in the constructor from SessionManager's current
 * user, so an existing model does not see a later change to that user's spaces. Only origin goes
 * to the parcel. The matching dealer reads the position of the chosen entry.
 */
package com.lansano.pearldroid.ui.velnolix.filtermyinterests;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import app.navigation3.FilterKind;
import app.navigation3.MyInterestsFilter;

import sprite.SpriteCoordinates;

import app.state.UserSpaces;

import app.core.SessionManager;

import app.velnolix.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class FilterMyInterestsModel extends StarModelBase<FilterKind> {

  public static final Parcelable.Creator<FilterMyInterestsModel> CREATOR = new TypedParcelCreator(17);
  public final FilterKind origin;
  public final ArrayList items;

  public FilterMyInterestsModel(FilterKind origin) {
    items = new ArrayList();
    this.origin = origin;
    UserSpaces spacesProxy = SessionManager.instance.currentUser;
    // With spaces, the list is 4, 1, 2, 3 when textbooks exist and 1, 2, 3 otherwise. The optional
    // entry comes first, and isSpaceVisible picks which of two strings labels it.
    if (spacesProxy.hasSpaces()) {
      if (UserSpaces.hasTextbooks()) {
        items.add(new MyInterestsFilter(4, spacesProxy.isSpaceVisible() ? R.string.one_on_mine_you_or_all_of : R.string.one_on_mine_space, SpriteCoordinates.SPRITE_INTERESTS_EXTRA));
      }
      items.add(new MyInterestsFilter(1, R.string.one_on_mine, SpriteCoordinates.SPRITE_INTERESTS_FIRST));
      items.add(new MyInterestsFilter(2, R.string.one_on_mine_mum, SpriteCoordinates.SPRITE_INTERESTS_SECOND));
      items.add(new MyInterestsFilter(3, R.string.one_on_mine_and_colleagues, SpriteCoordinates.SPRITE_INTERESTS_THIRD));
    } else {
      items.add(new MyInterestsFilter(1, R.string.one_on_mine, SpriteCoordinates.SPRITE_INTERESTS_FIRST));
      items.add(new MyInterestsFilter(2, R.string.one_on_mine_and_friends, SpriteCoordinates.SPRITE_INTERESTS_SECOND));
      items.add(new MyInterestsFilter(3, R.string.one_on_mine_and_everyone, SpriteCoordinates.SPRITE_INTERESTS_THIRD));
    }

  }

  @Override
  public TreeNode createRoot() {
    return new TreeNode(origin, null, R.string.one_display_my_interests, -1, R.string.one_display_my_interests, null);
  }

  @Override
  public boolean accepts(TreeNode parent) {
    return true;
  }

  @Override
  public List getItems() {
    return items;
  }

  @Override
  public String toString() {
    return FilterMyInterestsModel.class.getName();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeSerializable(origin);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
