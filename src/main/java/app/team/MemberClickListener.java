/*
 * Handles clicks on member list rows for a MemberListFragment. Action 0 passes the member id to
 * the controller. Any other action searches the controller's memberEntries for the entry whose
 * user id equals memberId. It then builds a MemberManagementModel and a MemberManagementDealer
 * from the team, the id and that entry, and shows them through the session navigator. If the entry
 * is not found, only a warning is logged.
 */
package app.team;

import app.tree.NavigationDispatcher;
import app.tree.NodeId;

import android.view.View;

import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementDealer;
import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementModel;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import base.AppCallback;

import java.util.ArrayList;

/**
 * Action 0 selects the member in the controller. Any other action opens the management dialog for
 * the row whose member id equals memberId.
 */
public final class MemberClickListener implements View.OnClickListener {
    public final int action;
    public final MemberListFragment fragment;
    /**
     * Compared with each entry's user id using equals, not identity.
     */
    public final NodeId memberId;

    public MemberClickListener(MemberListFragment fragment, NodeId memberId, int action) {
        this.action = action;
        this.fragment = fragment;
        this.memberId = memberId;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.controller.selectMember(memberId);
                return;
            default:
                {
                    AppCallback.debug("showMemberManagementDialog called for member: " + memberId);
                    ArrayList rows = fragment.controller.memberEntries;
                    CandidacyEntry found = null;
                    // A null list is treated like no match, so it ends in the warning and nothing
                    // opens.
                    if (rows != null) {
                        int size = rows.size();
                        // A linear scan that stops at the first match; if two entries share an id,
                        // only the earlier one is used.
                        for (int i = 0; i < size; i++) {
                            CandidacyEntry row = (CandidacyEntry) rows.get(i);
                            if (row.user.id.equals(memberId)) {
                                found = row;
                                break;
                            }
                        }
                    }
                    if (found == null) {
                        AppCallback.warn("Member data not found for id: " + memberId);
                    } else {
                        NavigationDispatcher navigator = SessionManager.instance.executor;
                        BaseFragmentActivity activity = fragment.getHostActivity();
                        TeamMembersFragment controller = fragment.controller;
                        MemberManagementModel model = new MemberManagementModel(controller.tree, found);
                        MemberManagementDealer dealer = new MemberManagementDealer();
                        dealer.teamController = controller;
                        dealer.team = controller.tree;
                        dealer.settings = memberId;
                        dealer.adminSettings = found;
                        // The tag is built from the id value cast to int, so a value of 42 gives
                        // member_42.
                        navigator.showVelnoLix(activity, model, dealer, null, true, "member_" + (int) memberId.value, true);
                    }
                    return;
                }
        }
    }
}
