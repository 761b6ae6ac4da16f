/*
 * Moves the node under the finger during a drag and passes the drag's lifecycle to one of three
 * DragCallbacks strategies chosen in the constructor. onDragBegin stores the grab offset, builds a
 * DragRegion around the start and primes the optional GraphScroller with the node's local
 * position. onMove repositions the section, marks the region moved once the node leaves it,
 * measures velocity and lets the scroller start edge scrolling. onDragEnd stores a velocity on
 * page nodes, stops the scroller and reports a tap if the node stayed inside the region for at
 * most 600 ms.
 */
package app.drag;

import android.view.MotionEvent;
import app.actions.DispatchTask;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.gesture.GraphScroller;
import app.gesture.InteractionManager;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graphics.Camera;
import app.graphics.Entity;
import app.navigation2.Navigator;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.belravo.VisualGraphView;
import app.geometry.Point2;
import app.geometry.Rectangle;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;
import app.frame.FrameTicker;

public class DragGestureHandler implements GestureHandler
{
    public DragRegion region;
    public final DragCallbacks strategy;
    /**
     * Set once the node has been moved or ticked in the current drag; onDragBegin clears it.
     */
    public boolean moved;
    public final VisualGraph context;
    /**
     * Section entity being dragged, set from onDragBegin until onDragEnd; onTick and flush do
     * nothing while it is null.
     */
    public Entity draggedNode;
    public final GraphScroller scroller;
    /**
     * Grab offset: the touch point minus the node position at begin, divided by the node's scale.
     */
    public final Point2 position;
    /**
     * The dragged node's position converted by flush into its parent's local space; the scroller
     * copies it as its position.
     */
    public final Point2 accumulated;
    public final InteractionManager host;
    /**
     * A release keeps its velocity only if both axes exceed this value, which is 15 × scale2 scene
     * units per second.
     */
    public static final float flingThreshold;
    /**
     * Set true by onDragBegin and set to the given flag by setScrollEnabled.
     */
    public boolean dragActive;
    public Point2 velocity;
    /**
     * Event time, in ms, of the last move that updated velocity; onDragEnd compares the release
     * time with it.
     */
    public long lastEventTime;

    /**
     * node takes precedence: node true selects MoveSectionInteractor, otherwise scrol true selects
     * DistantDragEditInteractor, and neither selects CopyDragInteractor. A GraphScroller exists
     * only when scrol is true.
     */
    public DragGestureHandler(VisualGraph context, InteractionManager host, boolean scrol, boolean node)
    {
        this.position = Point2.zero();
        this.accumulated = Point2.zero();
        this.context = context;
        this.host = host;
        this.strategy = ( node ? new MoveSectionInteractor(host) : scrol ? new DistantDragEditInteractor(host) : new CopyDragInteractor(context, host) );
        this.scroller = ( scrol ? new GraphScroller(context, host) : null );
    }

    @Override
    public final void cancel()
    {
        this.strategy.cancel();
    }

    @Override
    public final void stop()
    {
        if( this.strategy != null )
        {
            this.strategy.stop();
        }
    }

    @Override
    public final void onInput( DragInput input )
    {
        this.strategy.onInput( input );
    }

    @Override
    public final GraphScroller getScroller()
    {
        return this.scroller;
    }

    @Override
    public final void end()
    {
    }

    /**
     * While a node is dragged, each tick posts a DispatchTask to the camera and repeats the moved
     * and region-exit checks from onMove, so these checks also run on ticks without finger moves.
     */
    @Override
    public final void onTick()
    {
        if( this.draggedNode != null )
        {
            DispatchTask task = new DispatchTask( this, 15 );
            Camera.instance.post( task );
            if( !this.moved )
            {
                this.moved = true;
            }

            Point2 nodePos = this.draggedNode.position;
            if( !this.region.moved && !Rectangle.contains( this.region.bounds, nodePos ) )
            {
                this.region.moved = true;
            }

        }
    }

    /**
     * Velocity is the node's scene-space displacement across setPosition divided by the elapsed
     * seconds; a move with no elapsed time keeps the previous velocity and lastEventTime.
     */
    @Override
    public void onMove(Point2 position, ViewState viewState, MotionEvent event)
    {
        Entity node = viewState.sectionRef;

        Entity parent = node.parent;

        Point2 nodePos = node.getPosition();

        parent.getClass();
        Point2 priorLocal = parent.convertLocalToSceneCoordinates( nodePos.x, nodePos.y );

        // The node is placed so the grab point stays under the finger. Example: a grab offset of
        // (20, 10) at scale 1 with the finger at (300, 200) puts the node at (280, 190).
        float newLocalX = position.x - (this.position.x * node.scaleY);
        float newLocalY = position.y - (this.position.y * node.scaleX);
        ((FollowerSectionApi)viewState.sectionRef).setPosition( newLocalX, newLocalY );

        if( !this.moved )
        {
            this.moved = true;
        }

        Point2 nodePos2 = node.position;
        // Once the node leaves the start region, the release is no longer treated as a tap.
        if( !this.region.moved && !Rectangle.contains( this.region.bounds, nodePos2 ) )
        {
            this.region.moved = true;
        }

        // flush refreshes accumulated before the scroller copies it below.
        this.flush();

        parent = node.parent;
        nodePos2 = node.position;
        parent.getClass();
        Point2 currentLocal = parent.convertLocalToSceneCoordinates( nodePos2.x, nodePos2.y );

        long eventTime = event.getEventTime();

        // Example: a node moving 30 units in 50 ms gives a timeDelta of 0.05 and a speed of 600
        // units per second.
        float timeDelta = ( (eventTime - this.lastEventTime) / 1000f );
        if( timeDelta > 0f )
        {
            float velX = (currentLocal.x - priorLocal.x) / timeDelta;
            float velY = (currentLocal.y - priorLocal.y) / timeDelta;

            this.velocity = new Point2( velX, velY );
            this.lastEventTime = eventTime;
        }

        DragCallbacks strategy = this.strategy;
        strategy.onDragUpdate();

        final GraphScroller sc = this.scroller;
        if( sc != null )
        {
            Point2 posData = this.accumulated;
            long absTime = event.getEventTime();

            // GraphScroller update logic starts here
            sc.position.set( posData );
            // Runs only while the scroller is idle. The current force is saved into lastForce,
            // inFrame is saved into wasInFrame, and the force is recomputed from the node's local
            // position. Scrolling starts if the node was in the frame and either axis now has a
            // non-zero force larger in magnitude than lastForce.
            if( !sc.isScrolling )
            {
                Point2 storedScroll = sc.lastForce;
                Point2 currentScroll = sc.scrollForce;

                float vX = currentScroll.x;
                float vY = currentScroll.y;

                storedScroll.x = ( vX );
                storedScroll.y = ( vY );

                sc.wasInFrame = sc.inFrame;

                sc.updateScrollForce( sc.position );
                Point2 lastFrictionVec = sc.lastForce;

                // Check if we need to trigger scrolling
                if( !sc.isScrolling )
                {
                    boolean shouldStart = false;

                    // Check Horizontal
                    if( sc.wasInFrame && ( sc.scrollForce.x != 0f && Math.abs( sc.scrollForce.x) > Math.abs( lastFrictionVec.x ) ) )
                    {
                        shouldStart = true;
                    }

                    // Check Vertical (only if Horizontal didn't trigger)
                    if( !shouldStart && sc.wasInFrame && ( sc.scrollForce.y != 0f && Math.abs( sc.scrollForce.y ) > Math.abs( lastFrictionVec.y ) ) )
                    {
                        shouldStart = true;
                    }

                    if( shouldStart )
                    {
                        PearlUtils.toLogString( "startScrolling" );
                        if( !sc.isScrolling )
                        {
                            // The scroller is registered with FrameTicker to receive frames;
                            // onDragEnd unregisters it.
                            sc.isScrolling = true;

                            sc.lastFrameTime = System.currentTimeMillis();
                            sc.mgr.scene.reset();

                            FrameTicker.getInstance().register( sc, false );
                        }
                    }
                }
            }
        }
    }

    @Override
    public final Point2 getPosition()
    {
        return this.position;
    }

    /**
     * Without a dragged node nothing changes; otherwise accumulated gets the node position in its
     * parent's local space.
     */
    @Override
    public final void flush()
    {
        Entity node = this.draggedNode;
        if( node != null )
        {
            Point2 nodePos = node.position;
            this.draggedNode.parent.convertSceneToLocalCoordinates2( nodePos.x, nodePos.y, this.accumulated );
        }
    }

    @Override
    public final Point2 getVelocity()
    {
        return this.velocity;
    }

    /**
     * A press ends the strategy's drag; onDragDelayExpired calls this right after onDragBegin.
     */
    @Override
    public final void onPress(Point2 position, ViewState viewState, MotionEvent event)
    {
        this.strategy.onDragEnd();
    }

    /**
     * The strategy's onDragBegin runs before the node and region are set up, and its onDragStart
     * receives the new region once the offsets and velocity are reset.
     */
    @Override
    public void onDragBegin(Point2 position, ViewState viewState, MotionEvent event)
    {
        this.moved = false;

        this.strategy.onDragBegin();
        this.draggedNode = viewState.sectionRef;
        Point2 nodePos = this.draggedNode.getPosition();

        // Example: a touch at (110, 60) on a node at (100, 50) with scale 2 gives a grab offset of
        // (5, 5).
        float offsetX = (position.x - nodePos.x) / this.draggedNode.scaleY;
        float offsetY = (position.y - nodePos.y) / this.draggedNode.scaleX;

        this.position.x = offsetX;
        this.position.y = offsetY;

        this.region = new DragRegion( this.context, nodePos );
        this.flush(); // calcul des positions locales

        this.dragActive = true;
        this.velocity = Point2.zero();
        // lastEventTime starts at the begin event, so the first move measures its elapsed time
        // from here.
        this.lastEventTime = event.getEventTime();

        DragCallbacks strategy = this.strategy;
        strategy.onDragStart( this.region );

        // The scroller starts at the node's local position with zero speed, and its force is
        // computed once so the first move has a previous force to compare with.
        if( this.scroller != null )
        {
            Point2 nodeLocalPos = this.accumulated;
            long startTime = event.getEventTime();
            GraphScroller sc = this.scroller;
            Point2 posData = sc.position;
            posData.set( nodeLocalPos );

            sc.speed.x = 0f;
            sc.speed.y = 0f;

            sc.updateScrollForce( posData );
        }

        // Navigates the current page with its owner, hit count and the node's modifiedAt;
        // ScrollDragHandler overrides this to do nothing.
        this.centerOnPearl( viewState );
    }

    @Override
    public final Point2 getDragOffset()
    {
        // The region is centred on where the dragged node started.
        if( this.draggedNode == null || this.region == null )
        {
            return Point2.zero();
        }
        Rectangle start = this.region.bounds;
        Point2 nodePos = this.draggedNode.position;
        // Example: bounds at (80, 30) of size 40 have their centre at (100, 50), so a node at
        // (130, 45) gives (30, -5).
        return new Point2( nodePos.x - (start.origin.x + start.size.x * 0.5f), nodePos.y - (start.origin.y + start.size.y * 0.5f) );
    }

    @Override
    public final void setScrollEnabled(boolean s)
    {
        this.dragActive = s;
    }

    /**
     * On a page node, the kept velocity or zero, divided by the graph layer's uniform scale,
     * becomes defaultPosition; for example, (600, 300) at scale 2 stores (300, 150).
     */
    @Override
    public void onDragEnd(ViewState viewState, MotionEvent event)
    {
        PageNode page = PageNode.asPageNode( ((FollowerSectionApi)viewState.sectionRef) );

        if( page != null )
        {
            long eventTime = event.getEventTime();
            // keep the velocity only for a recent, fast enough release on both axes
            boolean isFlicky = Math.abs( this.velocity.x ) > flingThreshold;
            isFlicky = ( isFlicky && Math.abs( this.velocity.y ) > flingThreshold );
            if( (eventTime - this.lastEventTime) <= 200L && isFlicky )
            {
            }
            else
            {
                this.velocity = ( Point2.zero() );
            }

            float camScale = this.context.view.graphLayer.getUniformScale();
            float velX = this.velocity.x;
            float velY = this.velocity.y;

            float normalizedVelX = velX / camScale;
            float normalizedVelY = velY / camScale;

            page.defaultPosition = ( new Point2( normalizedVelX, normalizedVelY ));
        }

        // The strategy's onTick runs at release, before scrolling stops and draggedNode is
        // cleared.
        this.strategy.onTick();
        GraphScroller sc = this.scroller;

        if( sc != null )
        {
            long eventTimeTrigger = event.getEventTime();
            // postScrollUpdate(0) is sent before the scroller stops and leaves FrameTicker.
            if( sc.isScrolling )
            {
                sc.mgr.scene.postScrollUpdate( 0.0f );
                PearlUtils.toLogString( "stopScrolling" );
                if( sc.isScrolling )
                {
                    sc.isScrolling = false;

                    FrameTicker.getInstance().unregister( sc );
                }
            }
        }

        // Clearing draggedNode makes onTick and flush do nothing until the next drag.
        this.draggedNode = null;
        // A release counts as a tap only if the node never left the region and no more than 600 ms
        // passed since the region was created.
        if( !this.region.moved )
        {
            long duration = System.currentTimeMillis() - this.region.startTime;

            if( duration <= 600L )
            {
                this.host.onNodeTap( viewState );
            }
        }
    }

    public void centerOnPearl( ViewState viewState )
    {
        Navigator navigator = SessionManager.instance.eventBus;
        PearlTree page = navigator.getCurrentPage();
        if( page != null )
        {
            navigator.navigateToWithFlag( page.getOwnerId(), page.getHitCount(), ((TreeNode) viewState.getOwnerNode().content).modifiedAt, true );
        }
    }

    static
    {
        flingThreshold = VisualGraphView.scale2 * 15.0f;
    }
}
