/*
 * Wraps the generic drag gesture handler for sections. It notifies the app services with a state
 * code when a drag begins and when it ends. After the drag ends, the session's selection is
 * relaxed, but only if the section's tree content is not marked deleted.
 */
package app.drag;

import android.view.MotionEvent;

import app.connection.AppServices;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.gesture.InteractionManager;
import app.gesture.SelectionEventHandler;
import app.graph.VisualGraph;
import app.render.alpha.OpacityNode;
import java.util.ArrayList;
import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

/** Handler for dragging sections of the document */
public final class SectionDragInteractor extends DragGestureHandler {

    public SectionDragInteractor(VisualGraph context, InteractionManager provider, boolean firstOption, boolean secondOption) {
        super(context, provider, firstOption, secondOption);
    }

    @Override
    public void onDragBegin(Point2 c, ViewState viewState, MotionEvent event) {
        super.onDragBegin(c, viewState, event);
        // Code 11 is sent at the start of a drag, and 5 after it ends.
        AppServices.notifyDownloadState((FollowerSectionApi) viewState.sectionRef, 11);
    }

    @Override
    public void onDragEnd(final ViewState viewState,
                          final MotionEvent payload) {
        super.onDragEnd(viewState, payload);
        PearlUtils.toLogString("dragEnded");
        final OpacityNode node = viewState.sectionRef;
        // The section's tree content is checked after the base handler has finished the drag.
        // Nothing more happens when the node has no section or that content is marked deleted.
        if (node != null && !((app.tree.TreeNode) ((FollowerSectionApi) node).getViewState().getOwnerNode().content).deleted) {
            final OpacityNode current = viewState.sectionRef;
            if (current != null) {
                AppServices.notifyDownloadState((FollowerSectionApi) current, 5);
            }
            // Deselect all nodes
            final SessionManager dbc = SessionManager.instance;
            final SelectionEventHandler handler = dbc.selectionEventHandler;
            final ArrayList<ControllerNode> pending = handler.pendingItems;
            // Relaxes the selection only when the pending list has a non-null first item.
            if ((pending != null && !pending.isEmpty() ? (ControllerNode) handler.pendingItems.get(0) : null) != null) {
                dbc.selectionEventHandler.relaxAllSelected();
            }
        }
    }

}
