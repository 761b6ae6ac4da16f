/*
 * A delayed task for DragGestureController: mode 0 calls onDragDelayExpired, and any other mode
 * turns a single-node drag into a multi-node drag. The multi-node path runs at most once, because
 * it clears the controller's handler. It also runs only while the controller is still in
 * DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE with no pending touches.
 */
package app.drag;

import app.assertions.Assertions;
import app.core.SessionManager;
import events.ActionEvent;
import app.gesture.InteractionManager;
import app.gesture.SelectionEventHandler;
import java.util.ArrayList;
import scene.section.FollowerSection;
import scene.section.ViewState;
import app.util2.AppUtils;

public final class SelectionRunnable implements Runnable {
    public final DragGestureController dragController;
    public final int mode;

    public SelectionRunnable(DragGestureController dragController, int mode) {
        this.mode = mode;
        this.dragController = dragController;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.dragController.onDragDelayExpired();
                return;
            default:
                DragGestureController controller = this.dragController;
                if (controller.hasPendingTouches() || controller.handler == null
                        || controller.state != DragState.DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE) {
                    return;
                }
                controller.clearTimer();
                // Nulling the handler makes any later run of this task return at the guard above.
                controller.handler = null;

                InteractionManager mgr = controller.host;
                ViewState target = controller.target;
                app.gesture.DragState dragState = mgr.dragState;

                ArrayList selectedNodes = AppUtils.getSelectedNodes(target);

                SessionManager sessionManager = SessionManager.instance;
                SelectionEventHandler selectionMgr = sessionManager.selectionEventHandler;

                int size = selectedNodes.size();
                boolean hasNoNodes = !(size > 0);
                Assertions.check("There are no selected nodes...", !hasNoNodes);

                // The handler receives the list before the owner node may be prepended below, so
                // its pending items hold only the selected nodes.
                selectionMgr.pendingItems = selectedNodes;

                ActionEvent selectionEvent = new ActionEvent("NEW_MULTIPLE_NODES_SELECTED_EVENT");
                selectionMgr.dispatch(selectionEvent);

                // A follower section drags its own node too, placed first
                if (target.sectionRef instanceof FollowerSection) {
                    // The list is copied so that prepending the owner does not change the
                    // handler's pending items.
                    selectedNodes = new ArrayList(selectedNodes);
                    if (!selectedNodes.contains(target.getOwnerNode())) {
                        selectedNodes.add(0, target.getOwnerNode());
                    }
                    sessionManager.selectionEventHandler.selectionListener = target.getOwnerNode().asFrame();
                    dragState.startMulti(selectedNodes);
                } else {
                    dragState.startMulti(selectedNodes);
                }

                int selectedCount = selectedNodes.size();
                // A drag needs more than one node. With only the target's owner in the list the
                // count is 1 and a drag hint animates instead; with the owner plus one other node
                // the count is 2.
                controller.dragStarted = selectedCount > 1;

                if (!controller.dragStarted) {
                    controller.animateDragHint();
                }
                return;
        }
    }
}
