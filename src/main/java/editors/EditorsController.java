/*
 * Holds what EditorsFragment shows for one page: the editors list, a loading flag and the plural
 * flag that picks the list title, all filled in by ResultCallback. onNavigate creates a new
 * EditorsFragment whose arguments Bundle is built from the id i and the key CONTROLLER_ID.
 */
package editors;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.tree.EditablePage;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

import java.util.ArrayList;

public final class EditorsController extends FragmentController {

  public final EditablePage controller;

  /**
   * Stays null until a load succeeds; null together with loading false is what makes the fragment
   * start a load on its next refresh.
   */
  public ArrayList items;
  public boolean loading;
  public boolean plural;

  public EditorsController(EditablePage controller) {
    super("EditorsFragment");
    this.plural = false;
    this.controller = controller;
  }

  @Override
  public final void onNavigate(int i, BaseFragmentActivity activity) {
    Bundle bundle = c0_2.k(i, "CONTROLLER_ID");
    EditorsFragment fragment = new EditorsFragment();
    fragment.setArguments(bundle);
    C_2.c0(fragment, activity, android.R.id.content, "EditorsFragment");
  }
}
