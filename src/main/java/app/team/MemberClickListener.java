package app.team;

import app.tree.NavigationDispatcher;

import model.Association;

import android.view.View;

import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementDealer;
import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementModel;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import base.AppCallback;
import model.ObjectId;

import java.util.ArrayList;

/**
 * Action 0 selects the member in the controller. Any other action opens the management dialog for
 * the row whose tree id equals memberId.
 */
public final class MemberClickListener implements View.OnClickListener {
    public final int action;
    public final MemberListFragment fragment;
    public final ObjectId memberId;

    public MemberClickListener(MemberListFragment fragment, ObjectId memberId, int action) {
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
                    // For the dialog path, memberId is a tree id, not the candidate id used by
                    // action 0.
                    ObjectId memberId = this.memberId;
                    AppCallback.debug("showMemberManagementDialog called for member: " + memberId);
                    MemberListFragment fragment = this.fragment;
                    ArrayList rows = fragment.controller.members;
                    MemberRow found = null;
                    // This is a linear scan where the first matching row wins. A null list or no
                    // match only logs a warning and opens nothing.
                    if (rows != null) {
                        int size = rows.size();
                        for (int i = 0; i < size; i++) {
                            MemberRow row = (MemberRow) rows.get(i);
                            if (row.member.tree.id.equals(memberId)) {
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
                        MemberListController controller = fragment.controller;
                        Association association = controller.association;
                        MemberManagementModel model = new MemberManagementModel(association, found);
                        MemberManagementDealer dealer = new MemberManagementDealer();
                        dealer.association = association;
                        dealer.memberId = memberId;
                        dealer.row = found;
                        dealer.controller = controller;
                        // The dialog tag is "member_" plus the id value cast to int, so id 42
                        // gives "member_42".
                        navigator.showVelnoLix(activity, model, dealer, null, true, "member_" + (int) memberId.value, true);
                    }
                    return;
                }
        }
    }
}
