/*
 * Shows, for the UnfollowFragment controller, the list of users behind a novelty origin.
 * onRefreshView reads the controller's flags. While loading, it shows the progress view. Once
 * loaded, it creates a PicksAdapter over controller.users or notifies the existing one. On
 * failure, it hides the progress view. Otherwise it sets loading and sends getNoveltyOrigin with a
 * MultiCallback. The appear and opening animations run on the inner content view rather than on
 * the root view.
 */
package ui.unfollow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import actions.ActionList;
import amf.service.AmfBridge;

import app.action.MultiCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.picks.PicksAdapter;
import app.tree.NodeId;
import app.util2.AppUtils;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

public final class NoveltyOriginFragment extends ControlledFragment<UnfollowFragment> {
    public ListView listView;
    public View progressView;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = AppUtils.inflateLayout(inflater, group, 2131427515, this);
        view.findViewById(2131230861).setOnClickListener((View.OnClickListener) new FragmentClickListener(this, 0));
        AutoResizeTextView titleView = (AutoResizeTextView) view.findViewById(2131231183);
        int titleResId = 2131625429;
        String title = u(titleResId);
        titleView.setText(title);
        ListView listView = (ListView) view.findViewById(2131231878);
        this.listView = listView;
        View progressView = view.findViewById(2131231879);
        this.progressView = progressView;
        return view;
    }

    @Override
    public final void playAppearAnimation(View rootView, ActionList animation) {
        // The animation is given the inner content view, not the root view.
        View contentView = rootView.findViewById(2131231186);
        super.playAppearAnimation(contentView, animation);
    }

    @Override
    public final void playOpeningAnimation(View rootView) {
        View contentView = rootView.findViewById(2131231186);
        super.playOpeningAnimation(contentView);
    }

    @Override
    public final void performAnimation(ActionList animation, AnimationEndListener listener) {
        // A null animation is logged and replaced by an empty ActionList, so the steps below never
        // see null.
        if (animation == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            animation = ActionList.empty();
        }
        // An animation that has already run is not replayed; the listener is called at once with
        // null so the caller's sequence can continue.
        if (animation.performed) {
            this.setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        this.setAnimating(true);
        // Marked as performed before it starts, so a second call with the same ActionList takes
        // the early return above.
        animation.performed = true;
        C_2.U(this.m(), this.I.findViewById(2131231186), animation, listener);
    }

    @Override
    public final void onRefreshView(View refreshButton) {
        UnfollowFragment unfollowFragment = this.controller;
        boolean isLoading = unfollowFragment.loading;
        // The flags are checked in order (loading, then loaded, then failed), and a request is
        // sent only when none of them is set.
        if (isLoading) {
            this.progressView.setVisibility(View.VISIBLE);
            return;
        }
        isLoading = unfollowFragment.loaded;
        if (isLoading) {
            this.progressView.setVisibility(View.GONE);
            ListAdapter adapter = this.listView.getAdapter();
            // The adapter is created once, on the first refresh after loading, over
            // controller.users. Later refreshes only notify it, so in-place edits to that list,
            // such as mute changes, appear.
            if (adapter == null) {
                PearlUtils.toLogString("creating adapter");
                PicksAdapter picksAdapter = new PicksAdapter(this, this.m(), this.controller.users);
                this.listView.setAdapter(picksAdapter);
                return;
            }
            PearlUtils.toLogString("notifyDataSetChanged");
            ((ArrayAdapter) adapter).notifyDataSetChanged();
            return;
        }
        boolean failed = unfollowFragment.failed;
        if (failed) {
            this.progressView.setVisibility(View.GONE);
            return;
        }
        // loading is set before the request is sent, so refreshes during the request only show the
        // progress view.
        unfollowFragment.loading = true;
        NodeId nodeId = unfollowFragment.origin;
        PearlUtils.toLogString("loadNoveltyOrigin", nodeId);
        AmfBridge amfBridge = CacheHolder.instance.contentCache;
        // The request carries the current user as AMF and the origin node id.
        Object[] args = new Object[] {AmfBridge.toUserAmf(SessionManager.instance.currentUser), nodeId};
        MultiCallback callback = new MultiCallback(unfollowFragment, 10);
        C_2.D("getNoveltyOrigin", callback, false).execute(args);
        this.progressView.setVisibility(View.VISIBLE);
    }
}
