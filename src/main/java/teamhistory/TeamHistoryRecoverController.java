/*
 * Controls the recover screen for one team history item. Its state field, which starts at 2,
 * decides what the fragment shows. Both update methods only trigger a refresh, and that refresh
 * re-reads state.
 */
package teamhistory;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;

import android.os.Bundle;

import actions.ActionList;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.FragmentController;

public final class TeamHistoryRecoverController extends FragmentController {
  public final TeamHistoryItem item;

  public int state;

  public TeamHistoryRecoverController(ActionList actions, TeamHistoryItem item) {
    super("TeamHistoryRecoverFragment", actions);
    setAnimParams(animParams);
    this.state = 2;
    this.item = item;
    // Marked initialized only after state and item are set.
    markInitialized();
  }

  @Override
  public void onNavigate(int containerId, BaseFragmentActivity host) {
    PearlUtils.toLogString("displayReplace TeamHistoryRecoverFragment");
    Bundle args = new Bundle();
    args.putInt("CONTROLLER_ID", containerId);
    TeamHistoryRecoverFragment created = new TeamHistoryRecoverFragment();
    created.setArguments(args);
    C_2.c(created, host,
        android.R.id.content, "TeamHistoryRecoverFragment");
  }

  /** The screen shows the new state. */
  public void updateView() {
    refreshFragment();
  }

  /** The recover request is sent: the screen shows that it waits (state 4). */
  public void finishRecover() {
    // Whatever changes state must do so before this call, because the refresh reads it.
    refreshFragment();
  }
}
