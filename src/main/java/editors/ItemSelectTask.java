/*
 * Navigation step run after a row click in modes 0 and 1 of ItemClickListener. It reads the row
 * item from the adapter view only when run, so the list must still hold that position then. It
 * calls navigateToWithFlag with the same node id as both first arguments: the world tree id of a
 * UserSpaces in mode 0, or the user token of a CandidacyEntry otherwise.
 */
package editors;

import android.widget.AdapterView;

import actions.Operation;

import app.core.SessionManager;
import app.state.UserSpaces;
import app.team.CandidacyEntry;
import app.tree.NodeId;

public final class ItemSelectTask implements Operation {

  public final AdapterView view;

  public final int position;
  public final int mode;
  public ItemSelectTask(AdapterView view, int position, int mode) {
    super();
    this.mode = mode;
    this.view = view;
    this.position = position;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0: {
        UserSpaces userSpaces = (UserSpaces)this.view.getItemAtPosition(this.position);
        NodeId nodeId = userSpaces.getWorldTree().id;
        SessionManager sessionManager = SessionManager.instance;
        sessionManager.eventBus.navigateToWithFlag(nodeId, nodeId, null, false);
        break;
      }
      default: {
        CandidacyEntry candidacyEntry = (CandidacyEntry)this.view.getItemAtPosition(this.position);
        NodeId nodeId = candidacyEntry.user.token;
        SessionManager sessionManager = SessionManager.instance;
        sessionManager.eventBus.navigateToWithFlag(nodeId, nodeId, null, false);
        break;
      }
    }
  }
}
