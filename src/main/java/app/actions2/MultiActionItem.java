/*
 * Menu entry that groups several actions under one primary NodeAction. A click opens an
 * ActionMenuClickListener over the stored list, and the multiSelect flag is passed on unchanged.
 */
package app.actions2;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import app.action.NodeAction;
import app.editor.ActionMenuClickListener;
import app.editor.NodeInfoController;

import java.util.ArrayList;
import java.util.List;

public final class MultiActionItem extends ActionItem {
  public final ArrayList actions;
  public final boolean multiSelect;

  public MultiActionItem(NodeAction action, ArrayList actions, boolean multiSelect) {
    super(action);
    this.actions = actions;
    this.multiSelect = multiSelect;
  }

  @Override
  public final List getActions() {
    // Returns the stored list itself, not a copy, so a caller that changes it also changes what
    // createClickListener passes on.
    return actions;
  }

  @Override
  public final View.OnClickListener createClickListener(LayoutInflater inflater, Resources res, NodeInfoController controller) {
    return new ActionMenuClickListener(res, controller, inflater, actions, multiSelect);
  }

  @Override
  public final String toString() {
    return MultiActionItem.class.getName();
  }
}
