/*
 * Turns touch events into pan, pinch-zoom, tap and double-tap gestures over the graph view. Each
 * of onTouchDown, onTouchMove and onTouchUp first calls updatePointers, which converts the live
 * pointers to scene coordinates and refreshes the centroid, span and event time, keeping the
 * previous values for deltas. A move sends the centroid delta to the scroll controller and, during
 * a pinch, posts ZoomAnimation runs to the camera. The release that leaves fewer than two pointers
 * snaps the layout zoom to a column count and animates nodes into place. Tap timing is tracked
 * across gestures through lastTapTime, touchBeginTime and lastZoomTime.
 */
package app.belravo;

import app.tween.TweenStep;

import app.tween.BaseTween;

import app.animation2.NodeAnimator;

import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;

import animation.FadeScrollTween;
import app.actions.DispatchTask;
import app.animation.TimedAction;
import app.animation2.MoveCollector;
import app.core.PreferenceStore;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Rectangle;
import app.gesture.InteractionManager;
import app.gesture.ScrollController;
import app.gesture.ZoomGestureHandler;
import app.graph.VisualGraph;
import app.graphics.Camera;
import app.graphics.Entity;
import app.pearl.layout.PearlLayout;
import pool.ObjectPool;
import app.render.alpha.OpacityNode;
import app.ui2.Indicator;
import scene.section.ViewState;
import view.MotionSensorView;

/**
 * Handles background touch gestures: panning, pinch zooming, taps and double taps.
 */
public final class TouchGestureHandler extends MotionSensorView {

    /**
     * Event time in milliseconds of the last touch down, set only while mapController is non-null;
     * a release counts as a tap only when it comes at most 200 ms later.
     */
    public long touchBeginTime;
    /**
     * Event time of the event last passed to updatePointers; onTouchMove divides its difference
     * from previousEventTime by 1000 to get seconds for the fling controller.
     */
    public long eventTime;
    public long previousEventTime;


    /**
     * Time of the last tap, -1 when no tap is pending.
     */
    public long lastTapTime;
    /**
     * Event time at which a pinch was last finalized in onTouchUp; a full release within 300 ms of
     * it resets both fling axes.
     */
    public long lastZoomTime;

    /**
     * Number of active pointers and their world positions.
     */
    public int pointerCount;
    /**
     * Scratch list of pooled Point2 values that updatePointers fills, reads, recycles and clears
     * before returning, so it is empty between calls.
     */
    public ArrayList activePointers;


    /**
     * Whether the current gesture has left the drag bounds.
     */
    public boolean hasDragged;
    /**
     * A 40 by 40 square centred on the first finger's centroid, in scene coordinates; once the
     * centroid leaves it, hasDragged is set, which blocks the double tap.
     */
    public Rectangle dragBounds;




    /**
     * Pool of the points used for the pointer positions.
     */
    public ObjectPool pointerPool;

    /**
     * Receives the background gestures.
     */
    public InteractionManager mapController;

    /**
     * Receives the pan deltas.
     */
    public ScrollController flingController;

    /**
     * The centroid.
     */
    public Point2 centroid;


    /**
     * The previous centroid.
     */
    public Point2 previousCentroid;


    /**
     * The current span.
     */
    public float currentSpan;

    /**
     * The previous span.
     */
    public float previousSpan;


    /**
     * Finalizes a pinch once fewer than two pointers remain; when the last pointer lifts it also
     * stops the fling after a recent zoom, returns the manager from state 4 or 3 to state 1 and
     * runs tap detection.
     */
    @Override
    public final boolean onTouchUp(final MotionEvent event) {
        PearlUtils.toLogString("Touches Ended ");

        // Pointer count before this event, used below to tell a one-finger tap apart from the end
        // of a multi-finger gesture.
        final int prevPCount = pointerCount;

        updatePointers(event);

        // This block also runs for plain single-finger releases, where hasEndedEvent is false and
        // only pruneNodes is called.
        if (pointerCount < 2) {

            final InteractionManager manager = this.mapController;
            if (manager != null) {
                final ZoomGestureHandler zoomListener = manager.config;
                final VisualGraphView zoomedLayer = zoomListener.zoomLayer;
                final Point2 endZoomPoint = zoomListener.endZoomPoint;
                final ZoomableViewport vScroll = zoomListener.zoomableLayer;
                final VisualGraph currVisualGraph = zoomListener.visualGraph;
                // hasEndedEvent is set by onTouchDown when a second pointer lands, so the zoom is
                // finalized once per pinch and the flag is cleared first.
                if (zoomListener.hasEndedEvent) {
                    zoomListener.hasEndedEvent = false;

                    final float uniformScale = vScroll.getUniformScale();
                    PearlUtils.toLogString("QX: DEBUG ZOOM updatingScaleAfterZoom ", uniformScale);
                    PearlLayout tdTreeLayout = currVisualGraph.treeLayout;
                    {
                        // Column count the layout would show at the viewport's current scale
                        // multiplied by the current zoom scale.
                        final int targetColumntCountForScale = tdTreeLayout.columnCount(tdTreeLayout.viewWidth(), uniformScale * tdTreeLayout.zoomScale);
                        PearlUtils.toLogString("QX: DEBUG ZOOM targetColumntCountForScale = ", targetColumntCountForScale);

                        // round the zoom scale to an even number of columns fitting the view width
                        final int viewWidth = tdTreeLayout.viewWidth();
                        // The usable width (view width minus both side margins) is divided by
                        // count * 1.13 - 0.13, floored, rounded down to an even integer by the
                        // integer / 2 * 2, and divided by the default pearl width; for example,
                        // 1000 usable and 4 columns give 1000 / 4.39 ≈ 227.8, floored to 227, made
                        // even as 226.
                        tdTreeLayout.zoomScale = (float) ((int) Math.floor((viewWidth - tdTreeLayout.sideMarginFor(viewWidth) * 2) / (targetColumntCountForScale * 1.13F - 0.13F)) / 2 * 2)
                                / tdTreeLayout.getDefaultPearlWidth();
                        // The user zoom scale is derived from the snapped scale using the negated
                        // zoomDeltaColumns, then stored under LAST_ZOOM_SCALE for the current
                        // user.
                        tdTreeLayout.userZoomScale = tdTreeLayout.zoomScaleFor(-tdTreeLayout.zoomDeltaColumns, tdTreeLayout.zoomScale);
                        PreferenceStore.putValueForCurrentUser("LAST_ZOOM_SCALE", tdTreeLayout.userZoomScale);
                        PearlUtils.toLogString("QX: DEBUG ZOOM setting _currentZoomScale ", tdTreeLayout.zoomScale, " and _userZoomScale ", tdTreeLayout.userZoomScale);
                    }

                    // Vertical scroll correction; it stays 0 when no node was chosen as the pinch
                    // anchor.
                    float finalY = 0f;
                    if (zoomListener.zoomedNode != null) {
                        final float oldY = -zoomListener.zoomedNode.viewState.position.y;
                        // The node's y is read before and after relayout; y going from -300 to
                        // -450 gives oldY 300 and finalY 450 - 300 = 150.
                        currVisualGraph.treeLayout.layoutPearls();

                        //get the difference between the old and new positions
                        //to preserve the position of the zoomed node on screen
                        finalY = -zoomListener.zoomedNode.viewState.position.y - oldY;
                    } else {
                        currVisualGraph.treeLayout.layoutPearls();
                    }


                    // A new animator replaces any previous zoomAction; it carries the scroll tween
                    // on the zoomed layer plus one step per moved entity.
                    zoomListener.zoomAction = new NodeAnimator(zoomedLayer, 0.3F, zoomListener);
                    Point2 deltaPos = new Point2();
                    deltaPos.x = 0;
                    deltaPos.y = finalY;


                    //keeps the zoom location fixed while the viewport moves
                    Indicator fadeScroll = new FadeScrollTween(endZoomPoint, deltaPos, vScroll);
                    BaseTween scrollTween = new TweenStep(0, fadeScroll.scale);
                    scrollTween.source = fadeScroll;

                    zoomListener.zoomAction.addAction(scrollTween, zoomedLayer);


                    // Collects a timed action for each entity moved by the relayout, using ratio 1
                    // and the pinch end point.
                    MoveCollector moveCollector = new MoveCollector(currVisualGraph, 1f, endZoomPoint);//this will update heights while nodes are moving
                    moveCollector.enabled = true;

                    ArrayList<Pair<Entity, TimedAction>> viewMoves = moveCollector.collectMoves();
                    for (Pair<Entity, TimedAction> entityActionPair : viewMoves)
                        zoomListener.zoomAction.addAction(new TweenStep(entityActionPair.second), entityActionPair.first);

                    // Started only after every action is added, so the scroll and the node moves
                    // share one animator.
                    zoomListener.zoomAction.start();

                    lastZoomTime = eventTime;


                }
            }

            // Pruning follows every release that leaves fewer than two pointers, whether or not a
            // pinch ended.
            InteractionManager current = this.mapController;
            if (current != null)
                current.pruneNodes();


        }


        if (pointerCount <= 0) {

            //stop the fling when the gesture ends right after a zoom
            if (Math.abs(eventTime - lastZoomTime) < 300) {
                flingController.horizontalAxis.reset();
                flingController.verticalAxis.reset();

            }


            flingController.postScrollUpdate(0);

            InteractionManager scrollView = this.mapController;

            if (scrollView != null) {
                PearlUtils.toLogString("onBackgroundTouchEnd");

                // onTouchDown moves state 1 to 4; states 4 and 3 return to 1 once no pointer
                // remains, and other states are left unchanged.
                if (scrollView.state == 4 || scrollView.state == 3) {
                    scrollView.setState(1);

                }
            }




            /// Check for double tap, but only if items were not dragged
            if (lastTapTime != -1 && Math.abs(eventTime - lastTapTime) < 300) {
                // This touch must also have lasted at most 200 ms: a tap released at 1000, then a
                // touch from 1150 to 1250, gives 250 since the last tap and a 100 ms duration, so
                // it qualifies.
                if (eventTime - touchBeginTime <= 200) {
                    if (hasDragged == false) {

                        PearlUtils.toLogString("double tap detected", eventTime, touchBeginTime, lastTapTime);

                        final InteractionManager manager = this.mapController;
                        PearlUtils.toLogString("onBackgroundDoubleTap");

                        final ZoomGestureHandler zoomListener = manager.config;
                        if (zoomListener != null) {
                            final VisualGraph graph = manager.context;
                            if (graph != null) {
                                // The graph's primary node is treated as the root; its section is
                                // invalidated before any reset animation is built.
                                final ViewState rootView = (ViewState) graph.nodes.primary;
                                if (rootView != null) {
                                    rootView.sectionRef.invalidate();
                                    final VisualGraphView zoomedLayer = zoomListener.zoomLayer;
                                    final VisualGraph currVisualGraph = zoomListener.visualGraph;

                                    //scroll back to the top and reset the zoom
                                    if (zoomListener.zoomAction == null) {
                                        // Built only when no zoom animation is running, so a
                                        // double tap during an animation adds no reset animation.
                                        zoomListener.zoomAction = new NodeAnimator(zoomedLayer, 0.3F, zoomListener);
                                        Point2 deltaPos = new Point2();
                                        deltaPos.x = 0;
                                        // Scrolls up by the full height of the layout's bounding
                                        // box.
                                        deltaPos.y = -currVisualGraph.treeLayout.getBoundingBox().size.y;

                                        Indicator fadeScroll = new FadeScrollTween(zoomListener.endZoomPoint, deltaPos, zoomListener.zoomableLayer);
                                        BaseTween scrollTween = new TweenStep(0, fadeScroll.scale);
                                        scrollTween.source = fadeScroll;
                                        zoomListener.zoomAction.addAction(scrollTween, zoomedLayer);

                                        PearlLayout layout = currVisualGraph.treeLayout;
                                        // Resets the user zoom to 1 and derives the layout zoom
                                        // scale with the positive zoomDeltaColumns, the opposite
                                        // sign from the pinch path above.
                                        layout.userZoomScale = 1.0F;
                                        layout.zoomScale = layout.zoomScaleFor(layout.zoomDeltaColumns, 1.0F);
                                        PreferenceStore.putValueForCurrentUser("LAST_ZOOM_SCALE", layout.userZoomScale);

                                        // Moves are collected with the layout's current zoom ratio
                                        // and a newly created point as anchor.
                                        MoveCollector moveCollector = new MoveCollector(currVisualGraph, currVisualGraph.treeLayout.zoomRatio(), Point2.create());
                                        moveCollector.enabled = true;

                                        ArrayList<Pair<Entity, TimedAction>> viewMoves = moveCollector.collectMoves();
                                        for (Pair<Entity, TimedAction> entityActionPair : viewMoves)
                                            zoomListener.zoomAction.addAction(new TweenStep(entityActionPair.second), entityActionPair.first);

                                        zoomListener.zoomAction.start();
                                    }
                                }
                            }
                        }

                    } else
                        PearlUtils.toLogString("double tap but has dragged a lot");
                }

                // Cleared whenever the 300 ms window matched, even for a long or dragged touch, so
                // the next tap starts a new pair.
                lastTapTime = -1;

                return true;
            } else if (prevPCount == 1) {
                // A short single-finger touch posts a DispatchTask for this handler, run 200 ms
                // later on a Handler bound to the calling thread's looper.
                if (eventTime - touchBeginTime <= 200) {

                    Handler handler = new Handler();
                    handler.postDelayed(new DispatchTask(this, 25), 200L);

                }

                // Any single-finger release, short or not, becomes the reference for the next
                // double-tap check.
                lastTapTime = eventTime;

            } else {
                // When the previous count was not 1, the release cannot start a double tap.
                lastTapTime = -1;
            }

        }


        return true;
    }


    /**
     * Updates the list of touches and computes the centroid and span of the gesture.
     *
     * @param event the MotionEvent object from the system
     */
    public final void updatePointers(final MotionEvent event) {
        final ObjectPool pool = this.pointerPool;

        final ArrayList list = this.activePointers;
        final int touches = event.getPointerCount();
        final int action = event.getActionMasked();

        //no touches remain once the last pointer is released
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            //find the index of the pointer that is being released, if present
            final int removingInd = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;

            //add the current touches to the list in world coordinates
            int i = 0;
            // On ACTION_POINTER_UP the lifting pointer is skipped, so the count already reflects
            // the state after the event; on ACTION_UP and ACTION_CANCEL nothing is added and the
            // count becomes 0.
            while (i < touches) {
                if (i != removingInd) {
                    final Point2 c = (Point2) pool.obtain();
                    // Positions are converted by the camera, so centroid, span and dragBounds are
                    // all in scene units.
                    Camera.instance.screenToScene(event.getX(i), event.getY(i), c);
                    list.add(c);
                }
                i++;
            }
        }

        // A new centroid object is created afterwards, so previousCentroid keeps the old values
        // rather than being overwritten.
        this.previousCentroid = this.centroid;
        this.previousSpan = this.currentSpan;
        this.previousEventTime = this.eventTime;
        this.centroid = Point2.create();
        this.currentSpan = 0.0f;
        this.eventTime = event.getEventTime();

        final int cnt = this.pointerCount;

        //compute the centroid of all touches
        this.pointerCount = list.size();
        if (this.pointerCount > 0) {
            for (final Object o : list) {
                final Point2 vec = (Point2) o;
                final Point2 vec_ = this.centroid;
                vec_.x += vec.x;
                vec_.y += vec.y;

            }
            this.centroid.x /= (float) this.pointerCount;
            this.centroid.y /= (float) this.pointerCount;

        }

        //compute the span of the touch events (only when we have more than one touch)
        if (this.pointerCount > 1) {
            // The span is the square root of the summed squared distances to the centroid, not
            // their mean: touches at (0,0) and (6,8) give centroid (3,4), squared distances 25 and
            // 25, span √50 ≈ 7.07.
            this.currentSpan = 0.0f;
            for (final Object o : list) {
                final Point2 vec2 = (Point2) o;
                final Point2 vec3 = this.centroid;
                final float deltaX = vec2.x - vec3.x;
                final float deltaY = vec2.y - vec3.y;
                this.currentSpan += deltaX * deltaX + deltaY * deltaY;

            }
            this.currentSpan = (float) Math.sqrt(this.currentSpan);
        }

        //signal full gesture reset if the number of touches has changed
        if (cnt != this.pointerCount) {
            // When a pointer is added or removed, the previous values equal the current ones, so
            // this event yields a zero centroid delta and a span ratio of 1 instead of a jump.
            this.previousCentroid = this.centroid;
            this.previousSpan = this.currentSpan;
            this.previousEventTime = this.eventTime;

        }

        if (this.centroid != null) {
            //copies the centroid into a new point that is not kept
            Point2.copy(Point2.create(), this.centroid);

        }
        //clean up the temporary cache of pointers
        for (final Object o : list) {
            // Points go back to the pool, so none outlives the call; the centroid and span stored
            // on the handler are separate values.
            pool.recycle((Point2) o);

        }
        list.clear();

    }


    /**
     * Pans by the centroid delta, posts a zoom step while a pinch is active with two or more
     * pointers, and marks the gesture as dragged once the centroid leaves dragBounds.
     */
    @Override
    public final boolean onTouchMove(final MotionEvent event) {
        updatePointers(event);
        //compute translation
        float dX = 0;
        // Horizontal panning needs two or more pointers; a single finger scrolls vertically only.
        if (this.pointerCount >= 2)
            dX = this.centroid.x - this.previousCentroid.x;
        float dY = this.centroid.y - this.previousCentroid.y;
        // Elapsed time in seconds, e.g. events at 1000 and 1016 ms give 0.016.
        final float tDelta = (this.eventTime - this.previousEventTime) / 1000.0f;
        this.flingController.scrollBy(dX, dY, tDelta);


        //compute the zoom
        final InteractionManager manager = this.mapController;
        if (manager != null) {
            // Span ratio, e.g. 100 to 110 gives 1.1; it is only used when two or more pointers
            // remain.
            float zoom = this.currentSpan / this.previousSpan;
            if (pointerCount >= 2) {

                final ZoomGestureHandler zoomListener = manager.config;
                final Point2 touchCenter = this.centroid;
                final ZoomableViewport mScroll = zoomListener.zoomableLayer;
                final Point2 endZoomPoint = zoomListener.endZoomPoint;
                final Point2 startZoomPoint = zoomListener.startZoomPoint;
                if (zoomListener.hasEndedEvent) {
                    // isZooming means no visible node was found at touch down, so the anchor
                    // follows the current touch centre in graph-layer coordinates; otherwise it
                    // stays at the nearest node's position held in endZoomPoint.
                    if (zoomListener.isZooming) {
                        final Entity graphLayer = zoomListener.zoomLayer.graphLayer;
                        graphLayer.convertSceneToLocalCoordinates(touchCenter.x, touchCenter.y, startZoomPoint);
                    } else {
                        startZoomPoint.set(endZoomPoint);

                    }
                    // The ratio becomes an absolute scale: a viewport at scale 2 with ratio 1.1
                    // targets 2.2.
                    zoom = mScroll.getUniformScale() * zoom;

                    final ZoomAnimation r = new ZoomAnimation(mScroll, startZoomPoint, zoom);
                    // Applied through the camera's queue rather than directly, like the viewport's
                    // scroll tasks.
                    Camera.instance.post(r);

                    PearlUtils.toLogString("QX: DEBUG ZOOM final zoom = ", zoomListener.visualGraph.treeLayout.zoomRatio());

                    // Kept so the next move and the final release reuse the same anchor.
                    endZoomPoint.set(startZoomPoint);

                }
            }
        }
        final Rectangle rectF = dragBounds;
        if (rectF != null) {
            final Point2 d = this.centroid;
            // hasDragged only turns on here; it is reset only when a new gesture begins in
            // onTouchDown.
            if (d != null && hasDragged == false && !Rectangle.contains(rectF, d)) {
                PearlUtils.toLogString("has dragged a lot");
                hasDragged = true;
            }
        }

        //we are handling all touches and will not quit on first successful pick
        return true;
    }


    /**
     * A cancel runs the full release path, including the tap and double-tap timing checks, because
     * updatePointers leaves no pointers for ACTION_CANCEL.
     */
    @Override
    public final boolean onTouchCancel(final MotionEvent event) {
        PearlUtils.toLogString("Touches Cancelled ");
        this.onTouchUp(event);
        return true;
    }


    /**
     * Resets the fling and records the touch time; when a second pointer lands it sets up a pinch
     * by cancelling any running zoom animation and choosing the anchor.
     */
    @Override
    public final boolean onTouchDown(final MotionEvent event) {
        PearlUtils.toLogString("TouchesBegan");
        //we want to know if the gesture is starting from the background
        boolean touchingBack = this.pointerCount == 0;


        // pointerCount is read before this call, so touchingBack is true only for the first finger
        // of a gesture.
        updatePointers(event);
        this.flingController.reset();
        if (this.mapController != null) {
            this.touchBeginTime = event.getEventTime();
            PearlUtils.logPair(this.touchBeginTime, "_touchBeginTime ");

            final InteractionManager manager = this.mapController;
            PearlUtils.toLogString("onBackgroundTouchBegin");
            // Moves the manager from state 1 to 4; onTouchUp returns it to 1.
            if (manager.state == 1) {
                manager.setState(4);
            }


            if (this.pointerCount >= 2) {
                final ZoomGestureHandler zoomListener = this.mapController.config;
                final Point2 touchCenter = this.centroid;
                // Marks a pinch as in progress so onTouchMove zooms and onTouchUp finalizes it.
                zoomListener.hasEndedEvent = true;
                if (zoomListener.zoomAction != null) {
                    zoomListener.zoomAction.cancel();
                    zoomListener.zoomAction = null;
                }
                final VisualGraphView zoomedLayer = zoomListener.zoomLayer;
                final Point2 startPoint = zoomListener.startZoomPoint;
                final Entity parent = zoomedLayer.graphLayer;
                parent.convertSceneToLocalCoordinates(touchCenter.x, touchCenter.y, startPoint);
                float closestNode = Float.MAX_VALUE;
                ViewState closestDrawNode = null;

                //find the visible node closest to the zoom start point
                for (final ViewState drawNode : (HashSet<ViewState>) zoomListener.visualGraph.getNodesToUpdate()) {

                    final OpacityNode ownerNode = drawNode.sectionRef;

                    // Nodes with zero opacity or hidden are skipped; squared distances are
                    // compared, which picks the same nearest node without a square root.
                    if (ownerNode.opacity == 0 || ownerNode.visible == false)
                        continue;


                    final Point2 _position = ownerNode.position;
                    final float deltaX = startPoint.x - _position.x;
                    final float deltaY = startPoint.y - _position.y;
                    final float dist = deltaY * deltaY + deltaX * deltaX;
                    if (dist < closestNode) {
                        closestDrawNode = drawNode;
                        closestNode = dist;
                    }
                }

                // With no candidate the pinch follows the touch centre; otherwise endZoomPoint
                // takes the nearest node's position, and its owner node is kept for the vertical
                // correction in onTouchUp.
                if (closestDrawNode == null) {
                    zoomListener.isZooming = true;
                    zoomListener.zoomedNode = null;


                } else {
                    zoomListener.isZooming = false;
                    final Point2 end = closestDrawNode.sectionRef.position;
                    final Point2 endZoom = zoomListener.endZoomPoint;
                    endZoom.x = end.x;
                    endZoom.y = end.y;

                    zoomListener.zoomedNode = closestDrawNode.getOwnerNode();

                }
            }

        }

        //indicate that we have located the point of contact by setting the drag start point
        if (touchingBack) {
            this.hasDragged = false;
            Point2 s = this.centroid;
            // Extends 20 units on each side of the centroid.
            final float sx = s.x - 20, sy = s.y - 20;
            this.dragBounds = new Rectangle(sx, sy, 40, 40);
        }

        //we are handling all touches and will not quit on first successful pick
        return true;
    }
}
