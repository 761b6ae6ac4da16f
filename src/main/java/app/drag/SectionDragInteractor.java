package app.drag;

import android.view.MotionEvent;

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
    public void onTouchDown(Point2 c, ViewState viewState, MotionEvent event) {
        // The base handler processes the down before the download state is notified.
        super.onTouchDown(c, viewState, event);
        this.host.nodeIndex.notifyDownloadState((FollowerSectionApi) viewState.sectionRef, 11);
    }

    @Override
    public void onTouchUp(final ViewState viewState,
                          final MotionEvent payload) {
        super.onTouchUp(viewState, payload);
        PearlUtils.toLogString("dragEnded");
        final OpacityNode node = viewState.sectionRef;
        // Deleted sections are left alone; for live ones the state is notified and the selection
        // relaxed.
        if (node != null && !((FollowerSectionApi) node).getState().deleted) {
            final OpacityNode current = viewState.sectionRef;
            if (current != null) {
                this.host.nodeIndex.notifyDownloadState((FollowerSectionApi) current, 5);
            }
            // Deselect all nodes
            final SessionManager dbc = SessionManager.instance;
            final SelectionEventHandler handler = dbc.selectionEventHandler;
            final ArrayList<ControllerNode> pending = handler.pendingItems;
            // relaxAllSelected runs only when the first pending item is non-null; a null or empty
            // list skips it.
            if ((pending != null && !pending.isEmpty() ? (ControllerNode) handler.pendingItems.get(0) : null) != null) {
                dbc.selectionEventHandler.relaxAllSelected();
            }
        }
    }

}
