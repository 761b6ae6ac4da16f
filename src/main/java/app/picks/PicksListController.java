/*
 * Holds the state of one picks list: the pearl it is about, the mode read when a row is tapped and
 * the neighbour list together with a loading flag. onNavigate shows a fresh PicksListFragment
 * whose arguments carry this controller's id under CONTROLLER_ID.
 */
package app.picks;

import app.activity.BaseFragmentActivity;
import app.tree.TreeNode;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

import java.util.List;

public final class PicksListController extends FragmentController {
   public final TreeNode pearl;
   public final int mode;
   /**
    * Null until the neighbours are loaded; PicksListFragment starts the request when it finds this
    * null.
    */
   public List neighbours;
   public boolean loading;

   public PicksListController(int mode, TreeNode pearl) {
      super("PicksListFragment");
      this.pearl = pearl;
      this.mode = mode;
   }

   @Override
   public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
      Bundle arguments = c0_2.k(controllerId, "CONTROLLER_ID");

      PicksListFragment fragment = new PicksListFragment();
      fragment.W(arguments);
      C_2.c0(fragment, activity, 16908290, "PicksListFragment");
   }
}
