/*
 * Turns a tap on a list row into navigation, with the behaviour picked by mode. Modes 0 and 1 hand
 * an ItemSelectTask of the same mode to launchReturnToGl. Mode 2 and the default call returnToGl
 * first and then navigate directly: mode 2 goes to the tapped AssociationUser's node, and the
 * default goes to the owner world and tree of a PearlAmf's parent tree.
 */
package editors;

import android.view.View;
import android.widget.AdapterView;

import app.core.SessionManager;
import app.navigation2.Navigator;
import app.tree.AssociationUser;
import app.tree.NodeId;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;

import app.geometry.Point2D;

import panel.ReturnToGLActivityAction;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
  @Override
  public final void onItemClick(AdapterView adapterView, View v, final int position, final long l) {
    switch (this.mode) {
      case 0: {
        // Only the adapter view and the position are stored; the item itself is read when the task
        // runs.
        ReturnToGLActivityAction.launchReturnToGl(new ItemSelectTask(adapterView, position, 0));
        break;
      }
      case 1: {
        ReturnToGLActivityAction.launchReturnToGl(new ItemSelectTask(adapterView, position, 1));
        break;
      }
      case 2: {
        AssociationUser associationUser1 = (AssociationUser) adapterView.getItemAtPosition(position);
        ReturnToGLActivityAction.returnToGl();
        if (associationUser1 != null) {
          NodeId nodeId = associationUser1.id;
          // A row without an item or without a node id only returns to GL and navigates nowhere.
          if (nodeId != null) {
            SessionManager.instance.eventBus.navigateTo(nodeId, null, null,
              new Point2D(3, 3));
          }
        }
        break;
      }
      default: {
        PearlAmf pearlAmf = (PearlAmf) adapterView.getItemAtPosition(position);
        ReturnToGLActivityAction.returnToGl();

        Navigator navigator = SessionManager.instance.eventBus;
        TreeAmf treeAmf = pearlAmf.parentTree;
        NodeId parentWorldId = new NodeId(treeAmf.ownerId);
        NodeId treeId = new NodeId(treeAmf.treeId);
        navigator.navigateTo(parentWorldId, treeId, null, new Point2D(3, 3));
        break;
      }
    }
  }

  public final int mode;

  public ItemClickListener(int mode) {
    super();
    this.mode = mode;
  }
}
