/*
 * Shows the trees that cross a pearl as a tappable list, driven by the state kept in
 * PicksListController. Each refresh moves through three states: while loading, the progress
 * indicator shows; with no neighbours yet, it starts a getAllTreesThatCrossPearl request and
 * refreshes once more to show progress; once neighbours exist, it hides progress, updates the
 * count and attaches a PicksAdapter with an ItemClickHandler of kind 0. Animations run on one
 * inner view and each ActionList plays at most once.
 */
package app.picks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

import actions.ActionList;

import app.assertions.Assertions;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.AppUtils;

import amf.service.AmfBridge;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import app.net2.DrawableUtils;

public final class PicksListFragment extends ControlledFragment<PicksListController> {
   @Override
   public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
      View view = AppUtils.inflateLayout(inflater, container, 2131427491, this);
      view.findViewById(2131230861).setOnClickListener(new FragmentClickListener(this, 0));
      // Before the neighbours arrive, the count shows the value of the pearl's getFirstVisible.
      this.updateCount(view, this.controller.pearl.getFirstVisible());
      return view;
   }

   @Override
   public final void playAppearAnimation(View view, ActionList actions) {
      super.playAppearAnimation(view.findViewById(2131231186), actions);
   }

   @Override
   public final void playOpeningAnimation(View view) {
      super.playOpeningAnimation(view.findViewById(2131231186));
   }

   @Override
   public final void performAnimation(ActionList actions, AnimationEndListener listener) {
      // A null ActionList is replaced by an empty one so the rest of the method can rely on a
      // non-null list.
      if(actions == null) {
         PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
         actions = ActionList.empty();
      }

      // A list that has already run finishes at once: the end listener is called immediately, so
      // callers still get their callback.
      if(actions.performed) {
         this.setAnimating(true);
         PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
         listener.onAnimationEnd(null);
         return;
      }

      this.setAnimating(true);
      // The list is marked as performed before it starts, so a second call with the same list
      // takes the skip path above.
      actions.performed = true;
      C_2.U(this.m(), this.I.findViewById(2131231186), actions, listener);
   }

   @Override
   public final void onRefreshView(View view) {
      PicksListController listController = this.controller;
      boolean loading = listController.loading;
      if(loading) {
         view.findViewById(2131231477).setVisibility(View.VISIBLE);
         return;
      }

      List neighbours = listController.neighbours;
      if(neighbours == null) {
         // The request is made only from the idle state: loading is false here and becomes true
         // before the call goes out.
         Assertions.checkTrue(!loading);
         listController.loading = true;
         Object[] args = new Object[2];
         Object[] logArgs = new Object[2];
         logArgs[0] = "loadPearlNeighbours for pearldata: ";
         // The pearl is converted once and used both for the log line and as the second request
         // argument, after the current user.
         PearlAmf pearl = (PearlAmf)(logArgs[1] = AmfBridge.toPearlAmf(listController.pearl, false));
         AmfBridge bridge = CacheHolder.instance.feedCache;
         MultiCallback callback = new MultiCallback(listController, 1);
         PearlUtils.toLogString(logArgs);
         args[0] = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
         args[1] = pearl;
         C_2.D("getAllTreesThatCrossPearl", callback, false).execute(args);
         // shows the progress indicator while the request runs
         this.onRefreshView(view);
         return;
      }

      view.findViewById(2131231477).setVisibility(View.GONE);
      int size = neighbours.size();
      // With fewer than 100 neighbours, the count shows the real size and the pearl scrolls to it.
      // At 100 or more, the count from getFirstVisible stays; for example, 42 neighbours shows 42.
      if(size < 100) {
         this.updateCount(view, size);
         this.controller.pearl.scrollToPosition(size, true);
      }

      ListView list = (ListView)view.findViewById(2131231473);
      // A new adapter and click handler are attached on every refresh, so the list always shows
      // the controller's current neighbours.
      list.setAdapter(new PicksAdapter(this, this.m(), neighbours));
      list.setOnItemClickListener(new ItemClickHandler(this.controller, 0));
      list.setVisibility(View.VISIBLE);
   }

   public final void updateCount(View view, int count) {
      AutoResizeTextView countView = (AutoResizeTextView)view.findViewById(2131231183);
      // The quantity string is chosen by whether the pearl has a page node; the count picks its
      // plural form.
      countView.setText(DrawableUtils.formatQuantity(this.m(), count, this.controller.pearl.asPageNode() != null ? 2131492884 : 2131492883));
      countView.setVisibility(View.VISIBLE);
   }
}
