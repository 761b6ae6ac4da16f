/*
 * Base type for menu entries that wrap a NodeAction: each subclass reports the actions it stands
 * for and builds the click listener that runs them.
 */
package app.actions2;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import app.action.NodeAction;
import app.editor.NodeInfoController;

import java.util.List;

public abstract class ActionItem {
  public final NodeAction action;

  public ActionItem(NodeAction action) {
    this.action = action;
  }

  public abstract List getActions();

  public abstract View.OnClickListener createClickListener(LayoutInflater inflater, Resources res, NodeInfoController controller);
}
