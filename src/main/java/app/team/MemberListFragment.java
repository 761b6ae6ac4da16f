package app.team;

import app.action.MultiCallback;

import lists.SimpleItemClickListener;


import prompt.ActionClickListener;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import anim.AnimParams;
import app.assertions.Assertions;
import base.AppCallback;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import panel.ReturnToGLActivityAction;
import text.Plurals;
import ui.ViewHelper;

import java.util.ArrayList;

/**
 * Lists association members or candidates, and loads them on first refresh when none are present.
 */
public final class MemberListFragment extends ControlledFragment<MemberListController> {
    public MemberListAdapter adapter;

    @Override
    public final boolean canHandleBack() {
        // Back is handled until the fragment is marked removed.
        return !removed;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewHelper.inflate(inflater, container, 2131427483, this);
        View closeButton = view.findViewById(2131230861);
        ArrayList sources = controller.sources;
        // This is the same condition as onBack. With a single source or in standalone mode, close
        // returns to the map instead of going back, so keep both in sync.
        closeButton.setOnClickListener(sources != null && sources.size() == 1 || controller.standalone ? new ActionClickListener(12) : new FragmentClickListener(this, 0));
        return view;
    }

    @Override
    public final void onBack() {
        ArrayList sources = controller.sources;
        // && binds tighter than ||, so standalone alone is enough.
        if (sources != null && sources.size() == 1 || controller.standalone) {
            ReturnToGLActivityAction.returnToGl();
            return;
        }
        ControlledFragment.goBack(false);
    }

    @Override
    public final void runEnterAnimation(View view, AnimParams animParams) {
        super.runEnterAnimation(view.findViewById(2131231186), animParams);
    }

    @Override
    public final void prepareEnterAnimation(View view) {
        super.prepareEnterAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void runExitAnimation(AnimParams animParams, AnimationEndListener listener) {
        // A null animParams is replaced so the checks below never see null.
        if (animParams == null) {
            AppCallback.warnParts("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = AnimParams.none();
        }
        // An exit animation runs at most once per AnimParams. A second call still marks removal
        // and fires the listener so removal can finish.
        if (animParams.performed) {
            setRemoving(true);
            AppCallback.warn("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        // Removal is flagged before the animation starts, which makes canHandleBack false from now
        // on.
        setRemoving(true);
        animParams.performed = true;
        C_2.U(getHostActivity(), mView.findViewById(2131231186), animParams, listener);
    }

    @Override
    public final void refreshView(View view) {
        MemberListController listController = controller;
        // While loading, only the progress view is shown and the list is left alone.
        if (listController.loading) {
            view.findViewById(2131231808).setVisibility(0);
        } else {
            ArrayList members = listController.members;
            if (members == null) {
                // Members not loaded yet: show progress and request them
                view.findViewById(2131231808).setVisibility(0);
                MemberListController current = controller;
                // A request must not already be in flight. loading becomes true only when a
                // request listener exists.
                Assertions.assertTrue(!current.loading);
                current.loading = current.requestListener != null;
                Object[] args = {current.association.info().id};
                C_2.D("getAssociationAndItsTrees", new MultiCallback(current, 3), false).execute(args);
            } else {
                view.findViewById(2131231808).setVisibility(8);
                ListView listView = (ListView) view.findViewById(2131231307);
                int size = members.size();
                AutoResizeTextView titleView = (AutoResizeTextView) view.findViewById(2131231183);
                // Mode 2 picks one of two fixed titles by emptiness, and other modes use a plural
                // count such as 3 members.
                if (controller.mode == 2) {
                    if (size == 0) {
                        titleView.setText(2131624467);
                    } else {
                        titleView.setText(2131624472);
                    }
                } else {
                    titleView.setText(Plurals.quantityString(getHostActivity(), size, 2131492874));
                }
                titleView.setVisibility(0);
                // A new adapter is built on each refresh from the current members list.
                listView.setAdapter(adapter = new MemberListAdapter(this, getHostActivity(), members, controller.association));
                listView.setOnItemClickListener(new SimpleItemClickListener(1));
            }
        }
        // The dirty flag is consumed here: notify once, then clear it.
        if (controller.dirty) {
            adapter.notifyDataSetChanged();
            controller.dirty = false;
        }
    }
}
