/*
 * Shows a node's team history list and drives its loading. Each refresh checks the controller's
 * state in order. While a request is loading it shows a progress view. When nothing is loaded yet
 * it starts the first request. Once loaded, it rebuilds the list footer and then creates the list
 * adapter or notifies the existing one. The result callback updates the controller and refreshes
 * again, which moves the screen from the progress view to the list.
 */
package teamhistory;

import app.actions.ListRowAdapter;
import app.assertions.Assertions;
import app.database.PearlUtils;
import app.notification2.TaggedDispatcher;
import app.profile.ClickHandler;
import app.promo.ViewActionListener;
import app.util2.AppUtils;

import actions.ActionList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import java.util.List;

public final class TeamHistoryFragment extends ControlledFragment<TeamHistoryController> {
  public ListView listView;
  public View footerView;

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = AppUtils.inflateLayout(inflater, container,
        2131427509, this);

    view.findViewById(2131230861)
        .setOnClickListener(new ClickHandler(this, 15));
    // Kept so that onRefreshView can change the list's footer, adapter and visibility.
    listView = (ListView) view.findViewById(2131231795);
    return view;
  }

  @Override
  public void playAppearAnimation(View view, ActionList actionList) {
    super.playAppearAnimation(view.findViewById(2131231186), actionList);
  }

  @Override
  public void playOpeningAnimation(View view) {
    super.playOpeningAnimation(view.findViewById(2131231186));
  }

  @Override
  public void performAnimation(ActionList animParams, AnimationEndListener callback) {
    if(animParams == null){
      PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
      animParams = ActionList.empty();
    }

    // performed is set before the animation starts, so a second call with the same list skips the
    // animation and ends at once with a null argument.
    if (animParams.performed) {
      setAnimating(true);
      PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
      callback.onAnimationEnd(null);
    } else {
      setAnimating(true);
      animParams.performed = true;
      C_2.U(getActivity(), I.findViewById(2131231186), animParams, callback);
    }
  }


  @Override
  public void onRefreshView(View view) {
    ((AutoResizeTextView) view.findViewById(2131231183)).setText(
        2131625365);

    if (controller.loading) {
      view.findViewById(2131231796).setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      return;
    }

    if (!controller.loaded) {
      // loading is set before the request and the recursive call. The second pass therefore stops
      // at the loading branch and shows the progress view instead of sending another request.
      controller.loading = true;
      controller.loadTeamHistory(new TeamHistoryCallback(controller, 1), null);
      onRefreshView(view);
      return;
    }


    TaggedDispatcher history = controller.history;
    // An empty loaded history hides both the list and the progress view.
    if ((history == null ? null : (List<Object>) history.secondary)
        .isEmpty()) {
      view.findViewById(2131231796).setVisibility(View.GONE);
      listView.setVisibility(View.GONE);
      return;
    }

    if (footerView != null) {
      // Each refresh removes the previous footer first. Without this, every refresh would stack
      // one more footer under the list.
      listView.removeFooterView(footerView);
    }

    if (controller.loadingMore) {
      PearlUtils.toLogString("replace footer with progress bar");
      View footer = getActivity().getLayoutInflater()
          .inflate(2131427707, listView, false);
      listView.addFooterView(footer);
      footerView = footer;
    } else if (((PaginatedListAmf) controller.history.primary).totalCount
        > 0) {
      PearlUtils.toLogString("add show more footer");
      View footer = getActivity().getLayoutInflater()
          .inflate(2131427708, listView, false);
      footer.findViewById(2131231800)
          .setOnClickListener(new ViewActionListener(this, 24));
      listView.addFooterView(footer);
      footerView = footer;
    } else {
      PearlUtils.toLogString("no need to add footer");
    }

    ListAdapter adapter = listView.getAdapter();
    if (adapter == null) {
      PearlUtils.toLogString("adapter is null, creating it");
      TaggedDispatcher postsSnapshot = controller.history;
      // The adapter is built once, over the history's event list. Later refreshes only notify it
      // of changes.
      listView.setAdapter(new ListRowAdapter(this, getActivity(),
          postsSnapshot != null ? (List) postsSnapshot.secondary : null));
    } else {
      PearlUtils.toLogString("adapter exists, notifying data change");
      Assertions.checkTrue(true);
      PearlUtils.toLogString("trying to notify data changed");
      if (adapter instanceof ArrayAdapter) {
        ((ArrayAdapter) adapter).notifyDataSetChanged();
      } else if (adapter instanceof WrapperListAdapter) {
        ListAdapter wrapped = ((WrapperListAdapter) adapter).getWrappedAdapter();
        Assertions.checkTrue(wrapped instanceof ArrayAdapter);
        ((ArrayAdapter) wrapped).notifyDataSetChanged();
      } else {
        PearlUtils.logSerializablePair("unhandled adapter ", adapter);
      }
    }

    listView.setVisibility(View.VISIBLE);
    view.findViewById(2131231796).setVisibility(View.GONE);
  }
}
