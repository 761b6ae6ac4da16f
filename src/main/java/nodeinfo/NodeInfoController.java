/*
 * Shows a NodeInfo as a fragment. The constructor hands the base class the tag and an animation
 * list, onNavigate creates the fragment with its controller id and attaches it by layout mode, and
 * the fragment calls back here for its actions and for closing. Closing pops the navigator's back
 * stack, and popping back also runs the info's callbacks.
 */
package nodeinfo;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.notification2.TaggedDispatcher;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import pelnodor.ClickDispatcher;
import controller.fragment.FragmentController;
import app.util.BitUtils;

public class NodeInfoController extends FragmentController {

    /**
     * Default layout mode; onNavigate replaces it with info.mode when that is nonzero.
     */
    public int layoutMode = 1;
    public final NodeInfo info;

    public NodeInfoController(TreeNode item, NodeInfo info) {
        super(info.tag, prepareAnimParams(info));
        this.info = info;
    }

    /**
     * When animation is off, the list itself is marked disabled, so the flag is shared with the
     * NodeInfo. A null list becomes a fresh empty one that is never marked. Example: animated
     * false with params null yields an enabled empty list.
     */
    private static ActionList prepareAnimParams(NodeInfo info) {
        ActionList params = info.animParams;
        if (!info.animated && params != null) {
            params.disabled = true;
        }
        if (params == null) {
            params = ActionList.empty();
        }

        return params;
    }


    @Override
    public void onNavigate(int controllerId, BaseFragmentActivity activity) {
        String tag = info.tag;

        Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");

        NodeInfoFragment fragment = new NodeInfoFragment();
        fragment.W(args);

        // fragment params
        if (info.mode != 0) {
            layoutMode = info.mode;
        }

        // attach the new fragment
        switch (BitUtils.ordinal(layoutMode)) {
            case 0:
                C_2.c0(fragment, activity, android.R.id.content, tag);
                break;
            case 1:
                C_2.c(fragment, activity, android.R.id.content, tag);
                break;
        }
    }

    @Override
    public final void popBack(boolean ignorePendingTasks) {
        super.popBack(ignorePendingTasks);

        // Runs after the base class has popped; with no callbacks nothing more happens.
        NodeInfoCallbacks callbacks = info.callbacks;
        if (callbacks != null) {
            callbacks.onNavigatorReady(SessionManager.instance.executor);
        }
    }

    public void onFragmentClose(NodeInfoFragment fragment) {
        dismissFragment(fragment);
    }

    public void bindCloseButton(NodeInfoFragment fragment, ViewGroup v, int buttonId) {
        v.findViewById(buttonId).setOnClickListener(new ClickDispatcher(2, this, fragment));
    }

    public TaggedDispatcher getPrimaryAction() {
        return info.primaryAction;
    }

    public TaggedDispatcher getSecondaryAction() {
        return info.secondaryAction;
    }

    public void dismissFragment(NodeInfoFragment fragment) {
        NavigationDispatcher navigator = SessionManager.instance.executor;
        // Both branches make the same call, so closing does not depend on animParams or
        // dismissable.
        if (info.animParams != null && info.dismissable) {
            navigator.popBackFragment(false);
        } else {
            navigator.popBackFragment(false);
        }
    }
}
