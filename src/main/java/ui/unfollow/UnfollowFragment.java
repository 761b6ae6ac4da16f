/*
 * Holds the novelty origin id and the load state (loading, loaded, failed and users) that
 * NoveltyOriginFragment reads on each refresh. onNavigate creates that fragment with the
 * navigation id in its arguments and places it in the activity's content view under the tag
 * UnfollowFragment. updateView and refresh both just redraw the fragment.
 */
package ui.unfollow;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.tree.NodeId;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

import java.util.List;

public final class UnfollowFragment extends FragmentController {
    public final NodeId origin;
    public boolean loading;
    public boolean loaded;
    public boolean failed;
    /**
     * List of UserOrAssoAsPearlAmf entries; PicksAdapter shows it and MuteStatusClickListener
     * edits it in place.
     */
    public List users;

    public UnfollowFragment(NodeId nodeId) {
        super("UnfollowFragment");
        this.origin = nodeId;
    }

    @Override
    public final void onNavigate(int navId, BaseFragmentActivity activity) {
        Bundle args = c0_2.k(navId, "CONTROLLER_ID");
        NoveltyOriginFragment unfollowFragment = new NoveltyOriginFragment();
        unfollowFragment.W(args);
        C_2.c0(unfollowFragment, activity, android.R.id.content, "UnfollowFragment");
    }

    /** The screen shows the loading state or the users. */
    public final void updateView() {
        refreshFragment();
    }

    /** The list shows a changed mute status. */
    public final void refresh() {
        refreshFragment();
    }
}
