/*
 * Builds the my-network filter menu for the current session user, choosing the entries by whether
 * that user has spaces. The list is fixed at construction from SessionManager, so later changes to
 * the user are not reflected. FilterMyNetworkDealer acts on the mode of the chosen entry, and the
 * mode 10 space-selection entry exists only in the with-spaces list. Only origin is written to the
 * parcel, and every entry hangs from a single root built from origin.
 */
package com.lansano.pearldroid.ui.velnolix.filtermynetwork;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import app.mynetwork.MyNetworkFilter;
import app.mynetwork.MyNetworkFilterItem;
import app.mynetwork.MyNetworkItem;

import sprite.SpriteCoordinates;

import app.core.SessionManager;

import app.space.model.SpaceType;

import app.velnolix.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class FilterMyNetworkModel extends StarModelBase<MyNetworkFilter> {

  public static final Parcelable.Creator<FilterMyNetworkModel> CREATOR = new TypedParcelCreator(19);
  public final MyNetworkFilter origin;
  public final ArrayList items;

  public FilterMyNetworkModel(MyNetworkFilter origin) {
    items = new ArrayList();
    this.origin = origin;
    SessionManager instance = SessionManager.instance;
    // The space type only picks the icon of the mode 10 entry: the education sprite for
    // SpaceType.EDUCATION and the default sprite for any other type.
    SpaceType currentSpaceType = instance.currentUser.getCurrentSpaceType();
    boolean hasSpaces = instance.currentUser.hasSpaces();
    if (hasSpaces) {
      items.add(new MyNetworkFilterItem(10, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_network_space,
          currentSpaceType == SpaceType.EDUCATION ? SpriteCoordinates.SPRITE_NETWORK_EDUCATION : SpriteCoordinates.SPRITE_NETWORK_DEFAULT));
      // Unlike its neighbours, this entry is a MyNetworkItem rather than a MyNetworkFilterItem,
      // and it takes FILTER_MYNETWORK_TYPE as its first argument. The mode 6, 4 and 8 entries
      // below take that same value as their second argument, whereas every other entry takes
      // FILTER_MYNETWORK_ORIGIN there.
      items.add(new MyNetworkItem(MyNetworkFilter.FILTER_MYNETWORK_TYPE, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_on_mine_where, -1, R.string.one_on_mine_where, SpriteCoordinates.SPRITE_NETWORK_TYPE));
      items.add(new MyNetworkFilterItem(1, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_on_mine_my_friends, SpriteCoordinates.SPRITE_NETWORK_ALL));
      items.add(new MyNetworkFilterItem(6, MyNetworkFilter.FILTER_MYNETWORK_TYPE, R.string.one_network_first, SpriteCoordinates.SPRITE_NETWORK_FIRST));
      items.add(new MyNetworkFilterItem(4, MyNetworkFilter.FILTER_MYNETWORK_TYPE, R.string.one_network_second, SpriteCoordinates.SPRITE_NETWORK_SECOND));
      items.add(new MyNetworkFilterItem(8, MyNetworkFilter.FILTER_MYNETWORK_TYPE, R.string.one_network_third, SpriteCoordinates.SPRITE_NETWORK_THIRD));
    } else {
      items.add(new MyNetworkFilterItem(6, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_network_first, SpriteCoordinates.SPRITE_NETWORK_FIRST));
      items.add(new MyNetworkFilterItem(4, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_network_second, SpriteCoordinates.SPRITE_NETWORK_SECOND));
      items.add(new MyNetworkFilterItem(8, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_network_third, SpriteCoordinates.SPRITE_NETWORK_THIRD));
      items.add(new MyNetworkFilterItem(1, MyNetworkFilter.FILTER_MYNETWORK_ORIGIN, R.string.one_on_mine_my_friends, SpriteCoordinates.SPRITE_NETWORK_ALL));
    }
  }

  @Override
  public TreeNode createRoot() {
    return new TreeNode(origin, null, R.string.one_display_mine, -1, R.string.one_display_mine, null);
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
    return FilterMyNetworkModel.class.getName();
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
