/*
 * Acts as the scrolling and zooming viewport over the graph layout. Scroll requests become
 * ScrollTask objects queued on the camera, or run at once without one, and all end in setPosition,
 * which moves by whole units and carries fractions. After each move or scale change the child is
 * rescaled and repositioned; setPosition also compares the vertical position with the pagination
 * state and posts visibility or load-more runnables to the view's handler.
 */
package app.belravo;

import android.os.Handler;

import app.callbacks.DeckView;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Rectangle;
import app.graph.VisualGraph;
import app.graphics.Camera;
import app.graphics.Entity;
import app.navigation2.LoadMoreRunnable;
import app.navigation2.NavigationListener;
import app.navigation2.NodeVisibilityRunnable;
import app.pearl.layout.PearlLayout;
import scene.section.ViewState;

/**
 * Section used as viewport to simulate scrolling within a layout.
 */
public final class ZoomableViewport extends Entity implements Scrollable {

    /**
     * The old x and y fractions, used to keep track of scrolling.
     */
    public float fractionX;
    /**
     * Fraction of y left by the last setPosition, added to the next target y.
     */
    public float fractionY;

    /**
     * Child kept at the inverse scale of this viewport.
     */
    public DeckView childNode;

    /**
     * The graph layer.
     */
    public VisualGraph layerInfo;

    /**
     * The VisualGraphView parent view.
     */
    public final VisualGraphView parentView;

    /**
     * Pagination state.
     */
    public final NavigationListener paginationState;


    /**
     * Basic Constructor.
     */
    public ZoomableViewport(final VisualGraphView parent) {
        super();
        this.parentView = parent;
        this.paginationState = new NavigationListener();
    }

    @Override
    public final void setChildZIndex(Entity childIndicator, int index) {
        // A null child is ignored instead of reaching the base class.
        if (childIndicator == null) {
            return;
        }
        super.setChildZIndex(childIndicator, index);
    }

    /**
     * Post a scroll event in OpenGL buffer to move the viewport to the new location
     *
     * @param offsetX new position.x
     * @param offsetY new position.y
     */
    @Override
    public final void postScrollTo(final float offsetX, final float offsetY) {
        // Mode 1 sets the position to the offsets; scrollBy uses mode 0 to add them.
        final ScrollTask task = new ScrollTask(this, offsetX, offsetY, 1);

        final Camera camera = Camera.instance;
        if (camera != null) {
            camera.post(task);
        } else {
            task.run();
        }

    }


    @Override
    public final void setScale(final float scale) {
        super.setScale(scale);

        PearlUtils.toLogString("setScale", scale);

        updateChildZoom();
    }


    public final void updateChildZoom() {

        if (childNode != null) {

            // The child gets the reciprocal of this viewport's scale, e.g. 0.5 at scale 2, then
            // sits at the local coordinates of the scene origin.
            if (this.childNode.getUniformScale() != 1 / this.getUniformScale())
                this.childNode.setScale(1 / this.getUniformScale());

            Point2 origin = convertSceneToLocalCoordinates(0f, 0f);
            this.childNode.setPosition(origin.x, origin.y);
        }


    }


    @Override
    public final void setPosition(float dX, float dY) {

        //move by whole units and keep the fractions for the next call
        final float newX = dX + fractionX;
        // dX and dY are used as the target position. The int cast truncates toward zero: a carried
        // 0.3 plus 10.4 moves to 10 and keeps 0.7; -3.4 moves to -3 and keeps -0.4.
        final float newXfloor = (int) newX;
        fractionX = newX - newXfloor;

        final float newY = fractionY + dY;
        final float newYfloor = (int) newY;
        fractionY = newY - newYfloor;

        super.setPosition(newXfloor, newYfloor);
        updateChildZoom();

        final NavigationListener nav = this.paginationState;
        final VisualGraph model = SessionManager.instance.mediaManager;

        // With no flag set, only a NodeVisibilityRunnable is posted, after 10 line heights past
        // nav.lastX; line height 20 and lastX 100 need dY above 300.
        if (!nav.firstLoad && !nav.ready && !nav.pending) {

            PearlUtils.toLogString("scroll to", dY, " lastY ", nav.lastX, " end collection ", nav.lastX + model.treeLayout.lineHeight() * 10);
            //we have scrolled more than 10 lines since last check
            if (dY > nav.lastX + model.treeLayout.lineHeight() * 10) {
                nav.lastX = dY;
                PearlUtils.toLogString("display additional nodes");

                final Runnable nodeRenderAction = new NodeVisibilityRunnable(0);
                final Handler uiMainLoop = VisualGraphView.handler;
                if (uiMainLoop != null)
                    uiMainLoop.post(nodeRenderAction);
            }

        } else {

            //Check for pending more
            PearlUtils.logQuad("onScrollTo", dY, " with _lastY", nav.lastX);

            PearlLayout layout = model.treeLayout;
            // With a flag set the step is 2 line heights, dY above 140 in the same example;
            // nav.lastY keeps the previous mark.
            if (dY > nav.lastX + layout.lineHeight() * 2) {
                PearlUtils.toLogString("has scrolled more than 2 lines since last check");

                //we have scrolled more than 2 lines since last check
                nav.lastY = nav.lastX;
                nav.lastX = dY;
                PearlUtils.toLogString("set _lastY to", dY);

                Runnable pendingAction = null;

                // Later flags overwrite the chosen runnable, so pending wins over ready, which
                // wins over firstLoad.
                if (nav.firstLoad) {
                    PearlUtils.toLogString("Going To load more for My Interests !");
                    final ViewState rootView = (ViewState) model.nodes.primary;
                    final int localNodeCnt = rootView != null && rootView.getOwnerNode() != null ? rootView.getOwnerNode().children.size() : 0;

                    //only load more while there are less than 250 nodes
                    if (localNodeCnt < 250) {
                        pendingAction = new LoadMoreRunnable(nav, 2);
                    }
                }

                if (nav.ready) {
                    PearlUtils.toLogString("Going To load more for My Activity !");

                    Runnable r = new LoadMoreRunnable(nav, 0);
                    pendingAction = r;
                }

                if (nav.pending) {
                    PearlUtils.toLogString("Going To load more for My Activity !");
                    pendingAction = new LoadMoreRunnable(nav, 1);
                }

                if (pendingAction != null) {
                    final Handler uiMainLoop = VisualGraphView.handler;
                    if (uiMainLoop != null)
                        uiMainLoop.post(pendingAction);
                }

                // Flags clear after each crossing even if nothing was posted, so the 10-line
                // branch applies until one is set again.
                nav.ready = false;
                nav.firstLoad = false;
                nav.pending = false;
            }


        }


    }


    @Override
    public final void scrollBy(final float dX, final float dY) {
        PearlUtils.toLogString("scrollBy", dX, dY);
        // Mode 0 adds the deltas when the task runs, so queued scrolls accumulate.
        final ScrollTask task = new ScrollTask(this, dX, dY, 0);
        final Camera camera = Camera.instance;
        if (camera != null) {
            camera.post(task);
        } else {
            task.run();
        }

    }


    @Override
    public final Rectangle getBounds() {
        // Returns the rectangle held by VisualGraphView.contentBounds itself, so callers see its
        // later changes.
        return VisualGraphView.contentBounds.paddedBounds;
    }


}
