/*
 * Menu entry for exactly one NodeAction: it reports that action as a one-element list and, on
 * click, hands it to a NodeActionHandler wrapped in a ClickHandler with code 1.
 */
package app.actions2;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.editor.NodeInfoController;
import fragment.ClickHandler;

import java.util.ArrayList;
import java.util.List;

public final class SingleActionItem extends ActionItem {
  public SingleActionItem(NodeAction action) {
    super(action);
  }

  @Override
  public final List getActions() {
    // A fresh list is built on every call, so callers may change the result without touching the
    // item.
    List<NodeAction> actions = new ArrayList();
    actions.add(action);
    return actions;
  }

  @Override
  public final View.OnClickListener createClickListener(LayoutInflater inflater, Resources res, NodeInfoController controller) {
    NodeActionHandler handler = new NodeActionHandler(action, null, controller);
    return new ClickHandler(handler, 1);
  }

  @Override
  public final String toString() {
    return SingleActionItem.class.getName();
  }
}
