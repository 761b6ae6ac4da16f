/*
 * Controller for the workspace fragment: it holds the tree to describe and, when navigated to,
 * shows a WorkspaceFragment tagged MyWorkspaceFragment. The fragment's arguments come from c0_2.k
 * with the controller id and CONTROLLER_ID.
 */
package app.fragments;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.tree.PearlTree;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class WorkspaceLauncher extends FragmentController {
   /**
    * Must be set before navigation, because WorkspaceFragment.createView dereferences it.
    */
   public PearlTree tree;

   public WorkspaceLauncher(String tag, ActionList animationParams) {
      super(tag, animationParams);
   }

   @Override
   public final void onNavigate(int id, BaseFragmentActivity activity) {
      Bundle bundle = c0_2.k(id, "CONTROLLER_ID");
      WorkspaceFragment fragment = new WorkspaceFragment();
      fragment.setArguments(bundle);
      String TAG = "MyWorkspaceFragment";
      C_2.c(fragment, activity, android.R.id.content, TAG);
   }
}
