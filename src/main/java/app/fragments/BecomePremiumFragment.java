/*
 * Premium prompt fragment: createView fills a DelayedPoster layout with a title, a subtitle, an
 * icon and an action button wired to a MedalClickListener. Close and root clicks go to
 * FragmentClickListener mode 0. The appear, opening and removal animations all act on the inner
 * view with the same id rather than on the whole root.
 */
package app.fragments;

import actions.ActionList;
import app.customize.DelayedPoster;
import app.database.PearlUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.medal.MedalClickListener;
import app.util2.AppUtils;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

public final class BecomePremiumFragment extends ControlledFragment<MakePrivateLauncher> {
   /**
    * Holds the inflated views; createView assigns it before any of them is used.
    */
   public DelayedPoster layoutHolder;

   @Override
   public final View createView(LayoutInflater inf, ViewGroup cont, Bundle instate) {
      this.layoutHolder = new DelayedPoster(2131427476, inf, cont);
      ((AutoResizeTextView)this.layoutHolder.title).setText(this.getContext().getString(2131624538));
      ((AutoResizeTextView)this.layoutHolder.title).setVisibility(0);
      ((TextView)this.layoutHolder.subtitle).setText(this.getContext().getString(2131624535));
      ((ImageView)this.layoutHolder.icon).setImageResource(2131165507);
      this.layoutHolder.closeButton.setOnClickListener(new FragmentClickListener(this, 0));
      // The same click handling is also set across the root through AppUtils.setClickListeners.
      AppUtils.setClickListeners((ViewGroup)this.layoutHolder.root, new FragmentClickListener(this, 0));
      ((Button)this.layoutHolder.actionButton).setVisibility(0);
      ((Button)this.layoutHolder.actionButton).setText(this.getContext().getString(2131624872));
      ((Button)this.layoutHolder.actionButton).setOnClickListener(new MedalClickListener(this.getActivity()));
      return (ViewGroup)this.layoutHolder.root;
   }

   @Override
   public final void playAppearAnimation(View view, ActionList animationParams) {
      super.playAppearAnimation(view.findViewById(2131231186), animationParams);
   }

   @Override
   public final void playOpeningAnimation(View view) {
      super.playOpeningAnimation(view.findViewById(2131231186));
   }

   @Override
   public final void performAnimation(ActionList animParams, AnimationEndListener animationEndListener) {
      // A null ActionList is replaced by defaults and logged with the controller's tag, so the
      // code below never sees null.
      if(animParams == null) {
         PearlUtils.logSerializableTriple("null animParams for fragment ", ((MakePrivateLauncher)this.controller).tag, ". Using a Void placeholder.");
         animParams = ActionList.defaults();
      }

      // performed makes the removal animation run at most once per ActionList: a repeat call skips
      // it and calls the end listener at once with null.
      if(animParams.performed) {
         this.setAnimating(true);
         PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
         animationEndListener.onAnimationEnd(null);
      } else {
         this.setAnimating(true);
         // The flag is set before the animation starts, so a call made while it runs also takes
         // the skip branch.
         animParams.performed = true;
         View animatedView = this.mView.findViewById(2131231186);
         C_2.U(this.getActivity(), animatedView, animParams, animationEndListener);
      }
   }
}
