/*
 * Builds the member-management menu for one team member from the team and that member's candidacy
 * entry. Modes 2 and 1 are always the first and last entries. Between them, an admin-right entry
 * appears only when the team's owner account is isMyWorld. team and adminSettings are read only in
 * the constructor and are not kept, and only origin is parceled.
 */
package com.lansano.pearldroid.ui.velnolix.membermanagement;

import app.tree.PearlTree;

import app.velnolix.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import membermanagement.MemberManagementItem;
import membermanagement.MemberManagementKind;

import java.util.ArrayList;
import java.util.List;

import app.team.CandidacyEntry;

import sprite.SpriteCoordinates;

public final class MemberManagementModel extends StarModelBase<MemberManagementKind> {

  public static final Parcelable.Creator<MemberManagementModel> CREATOR = new TypedParcelCreator(23);
  public final ArrayList items;
  public final MemberManagementKind origin;

  public MemberManagementModel(PearlTree team, CandidacyEntry adminSettings) {
    items = new ArrayList();
    origin = MemberManagementKind.MEMBER_MANAGEMENT_ROOT;
    items.add(new MemberManagementItem(2, R.string.one_team_display_classes, SpriteCoordinates.SPRITE_MEMBER_ROOT));
    // State 1 adds the promote entry (mode 3) and state 2 adds the demote entry (mode 4). Any
    // other state, or an owner account that is not isMyWorld, adds neither. For example, state 1
    // in such a team gives 2, 3, 1, while state 3 gives 2, 1.
    int state = adminSettings.state;
    if (team.getOwnerAccount().isMyWorld() && state != 3) {
      if (state == 1) {
        items.add(new MemberManagementItem(3, R.string.one_team_add_admin_right, SpriteCoordinates.SPRITE_MEMBER_PROMOTE));
      } else if (state == 2) {
        items.add(new MemberManagementItem(4, R.string.one_team_remove_admin_right, SpriteCoordinates.SPRITE_MEMBER_DEMOTE));
      }
    }

    items.add(new MemberManagementItem(1, R.string.one_delete, SpriteCoordinates.SPRITE_MEMBER_LAST));
  }


  @Override
  public TreeNode createRoot() {
    return new TreeNode(origin, null, R.string.one_team_member_management, -1, R.string.one_team_member_management, null);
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
    return MemberManagementModel.class.getName();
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
