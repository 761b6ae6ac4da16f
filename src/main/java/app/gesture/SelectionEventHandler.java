package app.gesture;

import android.os.Handler;

import events.ActionEvent;
import events.EventBus;
import events.EventSource;
import java.util.ArrayList;
import scene.section.SectionNode;
import app.dispatch.TaskRunnable;
import app.tree.TreeNode;

/**
 * Event bus for node selection.
 *
 * <p>Selections are scheduled with a delay; a newer selection cancels the pending one.
 */
public final class SelectionEventHandler extends EventBus {

  public TreeNode selectedItem;

  ////////////////////////////////////////////////////////////
  // Public Interface Methods
  ////////////////////////////////////////////////////////////

  public Handler handler;

  public final void relaxAllSelected() {
    // Cleared before dispatching, so listeners already see no selection.
    selectedItem = null;
    dispatch(new ActionEvent("RELAX_ALL_SELECTED_EVENT"));
  }

  public SectionNode selectionListener;

  public ArrayList pendingItems;

  ////////////////////////////////////////////////////////////
  // Selection Management
  ////////////////////////////////////////////////////////////

  public boolean isSelectionActive;

  public TreeNode pendingSelection;

  public TaskRunnable pendingRunnable;

  /**
   * Selects i after 300 ms, and handler must be set first. A newer call cancels the pending one,
   * so in quick succession only the last node is selected.
   */
  public final void scheduleSelection(TreeNode i) {

    Handler handler = this.handler;

    // Early validation
    if (i == null
            || i.getRenderer() == null
            || i.getRenderer().viewState == null) return;
    // Reselecting the current item is ignored unless it is a link node. Nodes without a rendered
    // view are ignored too.
    if (i == selectedItem && i.asLinkNode() == null) return;

    // Cancel existing selection
    if (pendingRunnable != null) {
      handler.removeCallbacks(pendingRunnable);
    }

    pendingSelection = i;

    TaskRunnable r = new TaskRunnable(3, this, i);

    pendingRunnable = r;
    handler.postDelayed(r, 300L);
  }

  /** Selects node at once, dropping any pending selection, and tells the listeners. */
  public final void notifyNodeSelected(TreeNode node) {
    if (pendingRunnable != null && handler != null) {
      handler.removeCallbacks(pendingRunnable);
    }
    pendingRunnable = null;
    pendingSelection = null;
    selectedItem = node;
    ActionEvent event = new ActionEvent("NEW_NODE_SELECTED");
    event.handler = node;
    dispatch(event);
  }

  public SelectionEventHandler(EventSource e) {
    super(e);
  }
}
