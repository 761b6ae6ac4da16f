/*
 * Decides whether a touch on a node becomes a tap, a scroll of the data layer or a node drag, and
 * forwards drag events to a DragGestureHandler. Each touch starts in WAITING, and onDragBegin
 * posts a delayed SelectionRunnable. A pending pointer or a large enough move switches to
 * SCROLLING. A quick move calls onDragDelayExpired directly, which enters
 * DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE and may post a second, longer task. The state field then
 * decides, in onMove, onTick, getVelocity and onDragEnd, whether input goes to the data layer, to
 * the delegate or to the host's tap handler.
 */
package app.drag;

import app.anim.AnimationQueue;

import android.os.Handler;
import android.view.MotionEvent;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.gesture.GraphScroller;
import app.gesture.InteractionManager;
import app.gesture.ScrollController;
import app.graphics.Entity;
import app.navigation2.Navigator;
import app.render.alpha.OpacityNode;
import app.animation2.NodeAnimator;
import animation.FadeOut;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.belravo.VisualGraphView;
import events.EventBus;
import events.SimpleEvent;
import app.geometry.Point2;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.SectionActionListener;
import scene.section.ViewState;

public final class DragGestureController implements GestureHandler
{
    public final DragGestureHandler delegate;
    public Point2 startPoint;
    /**
     * Equal to verticalLimit, and so to tapDistance, once the static block has run; it is the
     * vertical semi-axis of the scroll-start ellipse in onMove.
     */
    public static final float dragStartLimit;
    public ViewState target;
    /**
     * Runnable last posted on handler, kept so clearTimer can remove it again.
     */
    public Runnable timerTask;
    /**
     * Read in onMove to decide whether the drag hint runs when the finger leaves the fling
     * ellipse.
     */
    public boolean dragStarted;
    public final InteractionManager host;
    /**
     * Set to WAITING by onDragBegin and changed by startScrolling and onDragDelayExpired; every
     * dispatching method branches on it.
     */
    public DragState state;
    public Point2 currentPoint;
    public MotionEvent lastEvent;
    /**
     * Posts the delay tasks; cancelDragTimer sets it to null and onDragDelayExpired creates a new
     * one before posting the multiple-drag task.
     */
    public Handler handler;
    public static final float verticalLimit;
    public static final float horizontalLimit;
    public static final float tapDistance;
    public static final float dragDistance;
    /**
     * Finger displacement from startPoint, updated only in the
     * DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE branch of onMove.
     */
    public Point2 offset;
    /**
     * Semi-axis of the ellipse that ends the wait for a multiple drag; it shrinks as the zoom read
     * at class load grows.
     */
    public static final float flingRangeX;
    public static final float flingRangeY;

    /**
     * Only handler, host, delegate and offset are set here; state, startPoint and the other touch
     * fields stay null until onDragBegin.
     */
    public DragGestureController(InteractionManager host, DragGestureHandler delegate )
    {
        this.handler = new Handler();
        this.host = host;
        this.delegate = delegate;
        this.offset = Point2.zero();
    }

    @Override
    public final void cancel()
    {
        this.delegate.cancel();
    }

    @Override
    public final void stop()
    {
        if( this.delegate != null )
        {
            this.delegate.stop();
        }
    }

    @Override
    public final void onInput( DragInput input )
    {
        this.delegate.onInput( input );
    }

    /**
     * This controller owns no scroller of its own, so callers always get null here.
     */
    @Override
    public final GraphScroller getScroller()
    {
        return null;
    }

    /**
     * Ending only drops the pending task and the handler; state keeps its last value.
     */
    @Override
    public final void end()
    {
        cancelDragTimer();
    }


    /**
     * Ticks reach the delegate only in the three dragging states; WAITING and SCROLLING ticks are
     * ignored.
     */
    @Override
    public final void onTick()
    {
        DragState dragState = this.state;
        if( dragState == DragState.DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE || dragState == DragState.DRAGGING_MULTIPLE || (dragState == DragState.DRAGGING_ONE) )
        {
            this.delegate.onTick();
        }
    }

    /**
     * Routes one move by state: in WAITING it may turn the touch into a scroll or an immediate
     * drag, in SCROLLING it feeds the data layer, and in the dragging states it forwards to the
     * delegate unless the section's entity is hidden.
     */
    @Override
    public final void onMove(Point2 position, ViewState viewState, MotionEvent event)
    {
        if( this.state == DragState.WAITING )
        {
            // The latest target, point and event are kept so that onDragDelayExpired starts the
            // drag where the finger is now.
            this.target = viewState;
            this.currentPoint = position;
            this.lastEvent = event;

            // détection des mouvements de scroll involontaires
            if( this.hasPendingTouches() )
            {
                this.startScrolling( event );
            }
            else
            {
                float diffX = position.x - this.startPoint.x;
                float diffY = position.y - this.startPoint.y;

                // A vertical move beyond verticalLimit is only logged; it skips the quick-drag
                // test but still reaches the scroll test below.
                if( Math.abs( diffY ) > DragGestureController.verticalLimit )
                {
                    PearlUtils.toLogString( "vertical movement too large" );
                }
                else
                {
                    // Normalised ellipse test with semi-axes tapDistance in x and dragDistance in
                    // y. With scale2 of 1, a move of (12, 0) gives 1.44 > 1 and starts the drag at
                    // once; a move of (5, 8) gives 0.25 + 0.0256 and falls through.
                    float normX = diffX / DragGestureController.tapDistance;
                    float normY = diffY / DragGestureController.dragDistance;

                    if( normX * normX + normY * normY > 1.0f )
                    {
                        PearlUtils.toLogString( "has moved quickly horizontally" );

                        // The pending task is removed first, so it does not run after the drag has
                        // already started.
                        cancelDragTimer();

                        this.onDragDelayExpired();

                        return;
                    }
                }

                {
                    // Second ellipse, with semi-axes horizontalLimit (dragDistance) in x and
                    // dragStartLimit (tapDistance) in y. With scale2 of 1, a move of (0, 12) gives
                    // 144/100 > 1 and starts scrolling; a move of (40, 0) gives 1600/2500 = 0.64
                    // and keeps waiting.
                    float nextX;

                    nextX = position.x - this.startPoint.x;
                    nextX = nextX * nextX;

                    float nextY;
                    nextY = position.y - this.startPoint.y;
                    nextY = nextY * nextY;

                    float nextX2 = nextX / (DragGestureController.horizontalLimit * DragGestureController.horizontalLimit);
                    float nextY2 = nextY / (DragGestureController.dragStartLimit * DragGestureController.dragStartLimit);

                    if( nextX2 + nextY2 > 1.0f )
                    {
                        PearlUtils.toLogString( "has dragged a lot" );
                        this.startScrolling( event );
                    }
                }
            }
        }
        else if( this.state == DragState.SCROLLING )
        {
            // Once scrolling, moves bypass the delegate and go straight to the data layer until
            // onDragEnd sends the touch-up.
            this.host.context.view.dataLayer.onTouchMove( event );
        }
        else if( !((FollowerSectionApi)viewState.sectionRef).asEntity().visible )
        {
            PearlUtils.toLogString( "can't move hidden pearl" );
        }
        else
        {
            switch( this.state )
            {
				case DRAGGING_MULTIPLE:
					this.delegate.onMove( position, viewState, event );
					break;

				case DRAGGING_ONE:
					// Each move in this state restarts the hint; animateDragHint does nothing
					// unless the section has a separator that is hidden.
					this.animateDragHint();
					PearlUtils.toLogString( "dragging one" );
					this.delegate.onMove( position, viewState, event );
					break;

				case DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE:
					// The offset is scaled by the user zoom, never by less than 1, before the
					// ellipse test. Example: with zoom 2 and both ranges at 21, an offset of (11,
					// 0) scales to 22, and 484/441 > 1 ends the wait.
					this.offset = new Point2( position.x - this.startPoint.x, position.y - this.startPoint.y );
					final float max = Math.max( 1.0f, this.host.context.treeLayout.userZoomScale );
					float scaledX = this.offset.x * max;
					float scaledY = this.offset.y * max;
					float squaredX = scaledX * scaledX;
					float squaredY = scaledY * scaledY;
					float rangeX = DragGestureController.flingRangeX;
					float rangeY = DragGestureController.flingRangeY;
					// leaving the ellipse cancels the wait for a multiple drag
					if( squaredX / (rangeX * rangeX) + squaredY / (rangeY * rangeY) > 1.0f )
					{
						this.cancelDragTimer();
						if( !this.dragStarted )
							{
								this.animateDragHint();
							}
					}
					// The delegate moves the node whether or not the wait was cancelled.
					this.delegate.onMove( position, viewState, event );
					break;
            }
        }
    }

    @Override
    public final Point2 getPosition()
    {
        // Returns the delegate's grab-offset object itself, so callers see its later changes.
        return this.delegate.position;
    }

    @Override
    public final void flush()
    {
        this.delegate.flush();
    }

    @Override
    public final Point2 getVelocity()
    {
        // Outside the dragging states the velocity reads as zero, so a scroll or a pending tap
        // never reports the delegate's old velocity.
        DragState dragState = this.state;
        if( dragState == DragState.DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE || dragState == DragState.DRAGGING_MULTIPLE || (dragState == DragState.DRAGGING_ONE) )
        {
	        return this.delegate.velocity;
        }
        return Point2.zero();
    }

    @Override
    public final void onPress(Point2 position, ViewState viewState, MotionEvent event)
    {
        // The press is forwarded in every state; the delegate's onPress ends its strategy's drag.
        this.delegate.onPress( position, viewState, event );
    }

    /**
     * Every gesture starts in WAITING. The touch point is copied, then the touch either scrolls at
     * once or a task is posted after a delay that depends on whether the scene is still scrolling.
     */
    @Override
    public final void onDragBegin(Point2 position, ViewState viewState, MotionEvent event)
    {
        PearlUtils.toLogString("dragBegin, state is WAITING");
        this.state = DragState.WAITING;
        // startPoint and currentPoint are separate copies, so later moves do not shift the origin
        // that offsets are measured from.
        this.startPoint = ( new Point2( position.x, position.y ) );
        this.target = viewState;
        this.currentPoint = new Point2( position.x, position.y );
        this.lastEvent = event;

        if( this.hasPendingTouches() )
        {
            this.startScrolling( event );
        }
        else
        {
            // The default wait is 200 ms. While the scene controller is registered for frames
            // (logged as inertial scrolling), both axes are reset and the wait becomes 500 ms.
            long delay = 200L;

            ScrollController scrollController = this.host.scene;
            if( scrollController.registeredForFrames )
            {
                PearlUtils.toLogString("delay for inertialScrolling");
                scrollController.horizontalAxis.reset();
                scrollController.verticalAxis.reset();
                delay = 500L;
            }

            if( delay > 0L )
            {
                // An earlier pending task is removed before the new one is posted and stored in
                // timerTask.
                this.clearTimer();
                PearlUtils.toLogString("scheduleDragTimer", delay);
                this.handler.postDelayed( this.timerTask = new SelectionRunnable( this, 0 ), delay );
            }
            else
            {
                this.onDragDelayExpired();
            }
        }
    }

    @Override
    public final Point2 getDragOffset()
    {
        // Zero before the first onDragBegin, otherwise currentPoint minus startPoint; for example,
        // a start of (100, 40) and a current point of (130, 25) give (30, -15).
        if( this.startPoint == null || this.currentPoint == null )
        {
            return Point2.zero();
        }
        return new Point2( this.currentPoint.x - this.startPoint.x, this.currentPoint.y - this.startPoint.y );
    }

    @Override
    public final void setScrollEnabled(boolean s)
    {
        this.delegate.setScrollEnabled( s );
    }

    /**
     * The release is handled by the phase reached: in WAITING it counts as a tap on the node, a
     * scroll is finished on the data layer, and any drag is handed to the delegate.
     */
    @Override
    public final void onDragEnd(ViewState viewState, MotionEvent event)
    {
        Object[] logArgs = new Object[5];
        logArgs[0] = "dragEnded";
        logArgs[1] = "state";
        logArgs[2] = this.state;
        logArgs[3] = "delegate";
        logArgs[4] = this.delegate;
        PearlUtils.toLogString(logArgs);

        switch( this.state )
        {
            case WAITING:

                // The pending task is removed before the tap is reported.
                this.cancelDragTimer();
                this.host.onNodeTap( viewState );
                break;

            case SCROLLING:
                this.host.context.view.dataLayer.onTouchUp( event );
                break;

            case DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE:
            case DRAGGING_MULTIPLE:
            case DRAGGING_ONE:
                this.delegate.onDragEnd( viewState, event );
                break;
        }
    }

    /**
     * Unlike clearTimer this also drops the handler; onDragDelayExpired creates a new one before
     * it posts again.
     */
    public final void cancelDragTimer()
    {
        PearlUtils.toLogString("cancelDragTimer");
        this.clearTimer();
        this.handler = null;
    }

    /**
     * Removes timerTask if a handler is still set; with a null handler it only logs.
     */
    public final void clearTimer()
    {
        PearlUtils.toLogString("cleanTimer");

        if( this.handler != null )
        {
            this.handler.removeCallbacks( this.timerTask );
        }
    }

    /**
     * True when the data layer counts at least one pointer; it is checked on begin, on each
     * waiting move and when the delay expires.
     */
    public final boolean hasPendingTouches()
    {
        return this.host.context.view.dataLayer.pointerCount >= 1;
    }

    /**
     * Fades the section's active node out over 0.15 s through its touchHandler queue, but only
     * when the section has a separator entity that is hidden. With no active node, the listener's
     * onAnimationEnd is called directly.
     */
    public final void animateDragHint()
    {
        final FollowerSectionApi followerSection = (FollowerSectionApi) this.target.sectionRef;
        final FollowerSection section = followerSection.getFollowerSection();
        if( section != null )
        {
            final AnimationQueue animator = section.touchHandler;
            final Entity separatorView = section.separatorSection;
            if( separatorView != null && !separatorView.visible )
            {
                final SectionActionListener sectionActionListener = new SectionActionListener( section, 0 );
                final OpacityNode fadeTarget = section.activeSection;
                if( fadeTarget != null )
                {
                    final NodeAnimator nodeAnimator = new NodeAnimator( fadeTarget, 0.15f, sectionActionListener );
                    nodeAnimator.addAction( new FadeOut( 0, 0.15f ), section.activeSection );
                    animator.add( nodeAnimator, section.activeSection );
                    animator.start();
                }
                else
                {
                    sectionActionListener.onAnimationEnd();
                }
            }
        }
    }

    /**
     * Unless a pointer is pending, this turns the touch into a node drag: it sets
     * DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE, dispatches START_DRAGGING_NODE and calls the
     * delegate's onDragBegin and then onPress with the last stored point, target and event.
     */
    public final void onDragDelayExpired()
    {
        PearlUtils.toLogString("onDragDelayExpired, state is DRAGGING");
        this.clearTimer();

        if( !this.hasPendingTouches() )
        {
            DragState state = this.state;
            DragState waiting = DragState.WAITING;
            EventBus eventBus = this.host;

            if( state == waiting )
            {
                eventBus.getClass();
                Navigator eventBus2 = SessionManager.instance.eventBus;
                // The 750 ms multiple-drag task is posted only when the owner node is not
                // restricted, the navigator is in none of selection, search, edit or share mode,
                // and the current page's owner account is a member.
                boolean restricted = this.target.getOwnerNode().isRestricted();
                boolean allowMultipleDrag = false;
                if( !restricted && !eventBus2.description.isInSelectionMode() && !eventBus2.description.isSearch() && !eventBus2.description.isInEditMode() && !eventBus2.description.isInShareMode() )
                {
                    PearlTree page = eventBus2.getCurrentPage();
                    if( page != null )
                    {
                        AssociationUser ownerAccount = page.getOwnerAccount();
                        if( ownerAccount != null )
                        {
                            allowMultipleDrag = ownerAccount.isMember();
                        }
                    }
                }
                if( allowMultipleDrag )
                {
                    this.clearTimer();
                    // cancelDragTimer may have nulled the handler, so one is created before
                    // posting.
                    final Handler handler = this.handler;
                    if( handler == null )
                    {
                        this.handler = new Handler();
                    }
                    PearlUtils.toLogString("scheduleMultipleDragTimer", 750L);
                    this.handler.postDelayed( this.timerTask = new SelectionRunnable( this, 1 ), 750L );
                }
            }
            // The state is set whether or not it was WAITING; only the multiple-drag task depends
            // on that check.
            this.state = DragState.DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE;

            eventBus.getClass();
            eventBus.dispatch(new SimpleEvent("START_DRAGGING_NODE"));

            Point2 point = this.currentPoint;
            ViewState viewState = this.target;
            MotionEvent motionEvent = this.lastEvent;

            DragGestureHandler delegate = this.delegate;
            // The delegate's onDragBegin runs first and sets up the dragged node and region; its
            // onPress then calls the strategy's onDragEnd.
            delegate.onDragBegin( point, viewState, motionEvent );

            delegate = this.delegate;
            delegate.onPress( point, viewState, motionEvent );
        }
    }

    /**
     * Cancels the timer and sends a touch-down to the data layer before moves are forwarded to
     * it.
     */
    public final void startScrolling( MotionEvent event )
    {
        PearlUtils.toLogString("state is SCROLLING");
        this.cancelDragTimer();
        // The state changes before the touch-down, so later moves and the release go to the data
        // layer.
        this.state = DragState.SCROLLING;
        this.host.context.view.dataLayer.onTouchDown( event );
    }

    /**
     * All thresholds scale with VisualGraphView.scale2 and are fixed at class load. With scale2 of
     * 1, tapDistance, verticalLimit and dragStartLimit are 10 and dragDistance and horizontalLimit
     * are 50. flingRangeX and flingRangeY are 21 divided by the zoom read at that moment, for
     * example 10.5 at zoom 2.
     */
    static
    {
        tapDistance = 10.0f * VisualGraphView.scale2;
        dragDistance = 50.0f * VisualGraphView.scale2;
        // These copy fields assigned just above, so they must stay after them; a class-qualified
        // read of a static final before its assignment yields 0.
        verticalLimit = DragGestureController.tapDistance;
        horizontalLimit = DragGestureController.dragDistance;
        dragStartLimit = DragGestureController.verticalLimit;

        float zoom = SessionManager.instance.mediaManager.layout.userZoomScale;
        flingRangeX = VisualGraphView.scale2 * 7.0f * 3.0f / zoom;
        flingRangeY = DragGestureController.flingRangeX;
    }
}
