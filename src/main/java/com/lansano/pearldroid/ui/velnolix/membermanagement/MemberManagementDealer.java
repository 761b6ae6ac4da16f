/*
 * Carries out a member-management menu pick for one team member. The caller must fill
 * teamController, team, settings and adminSettings before deal runs, because nothing here sets or
 * parcels them. Depending on the chosen mode, it opens a type-selection screen, freezes the
 * member, or starts a background service call that grants or removes the enforced admin right. The
 * enforced flag, set by release and read by isReady, records whether the dealer has been released.
 */
package com.lansano.pearldroid.ui.velnolix.membermanagement;

import app.background.BackgroundTask;

import app.tree.NodeId;
import app.tree.PearlTree;

import app.velnolix.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.google.android.gms.internal.play_billing.C_2;

import membermanagement.MemberManagementItem;
import membermanagement.MemberManagementKind;
import membermanagement.MemberRightCallback;

import app.team.CandidacyEntry;
import app.team.TeamMembersFragment;

import app.util.BitUtils;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.activity.BaseFragmentActivity;

import actions.ActionList;

import amf.service.AmfBridge;

public final class MemberManagementDealer extends StarDealer<MemberManagementKind> {

  public static final Parcelable.Creator<MemberManagementDealer> CREATOR = new TypedParcelCreator(22);

  public TeamMembersFragment teamController;
  public PearlTree team;
  public NodeId settings;
  public CandidacyEntry adminSettings;
  public boolean enforced = false;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return MemberManagementDealer.class.getName();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
  }

  @Override
  public void release() {
    enforced = true;
  }

  @Override
  public boolean isReady() {
    return enforced;
  }

  @Override
  public void deal(TreeNode item, BaseFragmentActivity base) {
    MemberManagementItem managementItem = (MemberManagementItem) item;
    int kind = BitUtils.ordinal(managementItem.mode);
    switch (kind) {
      case 0:
        SessionManager instance = SessionManager.instance;
        // Cases 0 and 1 pop the menu themselves, after their action. Cases 2 and 3 leave the menu
        // in place and pass this dealer to MemberRightCallback.
        instance.executor.showSelectTypeFragment(base, (int) settings.value, 4, ActionList.empty(), null);
        instance.executor.popBackFragment(false);
        return;
      case 1:
        teamController.freezeMember(adminSettings.user.id);
        SessionManager.instance.executor.popBackFragment(false);
        return;
      case 2:
        setEnforcedRight(base, true);
        return;
      case 3:
        setEnforcedRight(base, false);
        return;
    }
  }

  public void setEnforcedRight(BaseFragmentActivity base, boolean isAdmin) {
    AmfBridge pollCache = CacheHolder.instance.pollCache;
    // Arguments go in the order owner id, member node, then the boxed isAdmin flag. All three are
    // filled before execute, even though the task is created between the second and the third.
    Object[] args = new Object[3];
    args[0] = team.getOwnerId();
    args[1] = settings;
    BackgroundTask task = C_2.D("changeEnforcedAdminTeamRight", new MemberRightCallback(this, isAdmin, base), false);
    args[2] = isAdmin;
    task.execute(args);
  }

}
