/*
 * Shows a team's member list through a TeamMembersFragment controller. createView only wires the
 * close view, and onRefreshView chooses one of three displays. If a load is in progress it keeps
 * the progress panel. If no members are known it asks the controller to load them once. Otherwise
 * it fills a ListView through a fresh MemberListAdapter, titled by the controller's mode.
 * Animation handling matches the other team fragments: one child view and at most one run per
 * ActionList.
 */
package app.team;

import com.lansano.pearldroid.R;
import lists.SimpleItemClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;
import anim.AnimParams;
import base.AppCallback;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import text.Plurals;
import ui.ViewHelper;

import java.util.ArrayList;

public final class MemberListFragment extends ControlledFragment<TeamMembersFragment> {
    /**
     * Replaced on every refresh that has member data. MemberClickListener and the adapter both
     * reach the controller through this fragment.
     */
    public MemberListAdapter adapter;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewHelper.inflate(inflater, container, R.layout.fragment_member_list, this);
        View closeButton = view.findViewById(2131230861);
        // The close view uses FragmentClickListener kind 0, as in the other team fragments.
        closeButton.setOnClickListener(new FragmentClickListener(this, 0));
        return view;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList animParams) {
        super.playAppearAnimation(view.findViewById(2131231186), animParams);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
        if (animParams == null) {
            AppCallback.warnParts("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = AnimParams.none();
        }
        // An ActionList already played is skipped: the fragment is still marked animating and the
        // listener ends at once with null.
        if (animParams.performed) {
            setAnimating(true);
            AppCallback.warn("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        animParams.performed = true;
        C_2.U(getHostActivity(), I.findViewById(2131231186), animParams, listener);
    }

    @Override
    public final void onRefreshView(View view) {
        TeamMembersFragment listController = controller;
        // With a load in flight, only the progress panel is shown; the list and title are left as
        // they were.
        if (listController.loading && listController.membersLoaded) {
            view.findViewById(R.id.member_list_panel).setVisibility(View.VISIBLE);
        } else {
            ArrayList members = listController.memberEntries;
            if (members == null) {
                // Members not loaded yet: show progress and request them once; the answer fills
                // memberEntries and refreshes this view.
                view.findViewById(R.id.member_list_panel).setVisibility(View.VISIBLE);
                // Marking the request as made lets a later refresh with loading set take the first
                // branch instead of asking again.
                listController.membersLoaded = true;
                listController.refreshMembers();
            } else {
                view.findViewById(R.id.member_list_panel).setVisibility(View.GONE);
                ListView listView = (ListView) view.findViewById(R.id.member_list_list_view);
                int size = members.size();
                AutoResizeTextView titleView = (AutoResizeTextView) view.findViewById(2131231183);
                // Mode 2 titles depend only on whether the list is empty. Other modes use a plural
                // count, so three members pick the quantity form for 3.
                if (controller.mode == 2) {
                    if (size == 0) {
                        titleView.setText(2131624467);
                    } else {
                        titleView.setText(2131624472);
                    }
                } else {
                    titleView.setText(Plurals.quantityString(getHostActivity(), size, R.plurals.member_list_count));
                }
                titleView.setVisibility(View.VISIBLE);
                // Each refresh builds a new adapter over the controller's memberEntries and tree,
                // which getView uses for ownership checks.
                listView.setAdapter(adapter = new MemberListAdapter(this, getHostActivity(), members, controller.tree));
                listView.setOnItemClickListener(new SimpleItemClickListener(1));
            }
        }
    }
}
