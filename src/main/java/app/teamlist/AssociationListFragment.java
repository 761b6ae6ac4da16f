/*
 * Shows the current user's associations in a list, keeping the data and loading state on the
 * TeamListScreen controller. onRefreshView works in three states. While loading, it shows the
 * progress view. With no list yet, it sets loading and runs getUserAssociationList for the user's
 * key with a MultiCallback on the controller. Once a list exists, it hides the progress view and
 * fills the list. The animation overrides aim the base animations at the
 * association_select_content view, and performAnimation lets each ActionList run only once.
 */
package app.teamlist;

import app.state.UserSpaces;

import amf.service.AmfBridge;
import actions.ActionList;
import app.assertions.Assertions;
import app.action.MultiCallback;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.net2.DrawableUtils;
import views.LayoutUtils;
import editors.ItemAdapter;
import editors.ItemClickListener;
import app.database.LogUtils;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public final class AssociationListFragment extends ControlledFragment<TeamListScreen> {
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflateContent = LayoutUtils.inflateContent(layoutInflater, viewGroup, R.layout.fragment_association_list, this);
        inflateContent.findViewById(R.id.association_select_cancel).setOnClickListener(new FragmentClickListener(this, 0));
        return inflateContent;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        super.playAppearAnimation(view.findViewById(R.id.association_select_content), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.association_select_content));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        if (actionList == null) {
            LogUtils.logFormatted("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            // A null ActionList is swapped for an empty one so the performed flag below can be
            // read and set.
            actionList = ActionList.empty();
        }
        // An already performed list skips the animation but still reports the end at once with
        // null, so the listener is told either way.
        if (actionList.performed) {
            setAnimating(true);
            LogUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // Set before the animation runs, so a repeated call with the same list takes the skip
        // branch.
        actionList.performed = true;
        C_2.U(m(), I.findViewById(R.id.association_select_content), actionList, animationEndListener);
    }

    @Override
    public final void onRefreshView(View view) {
        TeamListScreen teamListScreen = this.controller;
        boolean loading = teamListScreen.loading;
        if (loading) {
            view.findViewById(R.id.association_select_progress).setVisibility(View.VISIBLE);
            return;
        }
        List associations = teamListScreen.associations;
        if (associations == null) {
            Assertions.checkTrue(!loading);
            // Setting loading first makes later refreshes show only the progress view rather than
            // start a second request.
            teamListScreen.loading = true;
            Object[] args = new Object[1];
            UserSpaces pathNode = SessionManager.instance.currentUser;
            AmfBridge amfBridge = CacheHolder.instance.amfBridge;
            args[0] = pathNode.key;
            C_2.D("getUserAssociationList", new MultiCallback(teamListScreen, 6), false).execute(args);
            view.findViewById(R.id.association_select_progress).setVisibility(View.VISIBLE);
            return;
        }
        view.findViewById(R.id.association_select_progress).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.association_select_list);
        ArrayList arrayList = new ArrayList();
        // Each AssociationAmf is converted to the info object the ItemAdapter displays.
        for (AssociationAmf associationAmf : (List<AssociationAmf>) associations) {
            arrayList.add(AmfBridge.toAssociationInfo(associationAmf));
        }
        // The label shows a count string built from the list size, so an empty list still gets
        // text while the list itself stays empty.
        int size = associations.size();
        ((AutoResizeTextView) view.findViewById(R.id.association_select_empty)).setText(DrawableUtils.formatCount(m(), size, 2131492898));
        ((AutoResizeTextView) view.findViewById(R.id.association_select_empty)).setVisibility(View.VISIBLE);
        listView.setAdapter(new ItemAdapter(m(), arrayList));
        listView.setOnItemClickListener(new ItemClickListener(2));
    }
}
