/*
 * Controller that, when navigated to, shows a BecomePremiumFragment. The fragment's arguments
 * carry the controller id under CONTROLLER_ID, and C_2.c0 receives the fragment with the activity,
 * the content container and the tag MakePrivateBecomePremiumFragment.
 */
package app.fragments;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.FragmentController;

public final class MakePrivateLauncher extends FragmentController {
   public MakePrivateLauncher(String tag) {
      super(tag);
   }

   @Override
   public final void onNavigate(int id, BaseFragmentActivity activity) {
      PearlUtils.toLogString("display make private");
      Bundle bundle = new Bundle();
      bundle.putInt("CONTROLLER_ID", id);
      BecomePremiumFragment fragment = new BecomePremiumFragment();
      fragment.setArguments(bundle);
      String TAG = "MakePrivateBecomePremiumFragment";
      C_2.c0(fragment, activity, android.R.id.content, TAG);
   }
}
