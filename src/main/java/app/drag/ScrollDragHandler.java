/*
 * Drags a pearl out of a scrolling deck. A drag begun on a selected page node inside the deck's
 * visible range first scrolls the deck through its FlingScroller, with the node's x held at the
 * start and its y never less than the start y. Once the deck no longer reports the node's scene y
 * as overflowing, the pearl is undocked, START_DRAGGING_NODE is dispatched and later moves go to
 * the base class as an ordinary node drag. scrollStarted gates onMove and onDragEnd.
 */
package app.drag;

import android.view.MotionEvent;
import app.animation4.DeckController;
import app.animation4.PearlDeck;
import app.connection.AppServices;
import app.database.PearlUtils;
import app.gesture.FlingScroller;
import app.gesture.InteractionManager;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.belravo.VisualGraphView;
import events.EventBus;
import events.SimpleEvent;
import app.geometry.Point2;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

public final class ScrollDragHandler extends DragGestureHandler
{
    /**
     * Set only when onDragBegin accepts the drag; while it is false, onMove ignores input and
     * onDragEnd does nothing but reset it.
     */
    public boolean scrollStarted;
    public final DeckController scrollCore;
    /**
     * Touch point at drag begin; while in the deck, moves are pinned to startX and clamped to
     * startY.
     */
    public float startX;
    public final PearlDeck scrollConfig;
    /**
     * True while the pearl is still in the deck; cleared at undock, after which moves go straight
     * to the base class.
     */
    public boolean firstMove;
    public float startY;

    /**
     * Always built with a GraphScroller and the DistantDragEditInteractor strategy (scrol true,
     * node false).
     */
    public ScrollDragHandler(VisualGraph context, InteractionManager host)
    {
        super( context, host, true, false );

        this.firstMove = true;
        this.scrollCore = context.renderer;
        this.scrollConfig = (PearlDeck) this.scrollCore.deck;
    }

    @Override
    public void onMove(Point2 position, ViewState viewState, MotionEvent event)
    {
        if( this.scrollStarted )
        {
            FlingScroller gestureHandler = this.scrollConfig.scroller;

            if( !this.firstMove )
            {
                super.onMove( position, viewState, event );

            }
            else
            {
                // Example: with a start of (200, 100), a finger at (230, 90) is passed on as (200,
                // 100), and a finger at (230, 140) as (200, 140).
                float nextY;
                if( position.y - this.startY > 0f )
                {
                    nextY = position.y;
                }
                else
                {
                    nextY = this.startY;
                }

                super.onMove( new Point2( this.startX, nextY ), viewState, event);

                PageNode page = PageNode.asPageNode( ((FollowerSectionApi)viewState.sectionRef) );

                // The grab offset is converted through the page into scene space, and the deck
                // tests its y.
                float pagePositionY = page.convertLocalToSceneCoordinates( this.position ).y;

                PearlDeck dat = this.scrollConfig;
                boolean isOverflowing = dat.isOverflowing( pagePositionY );
                if( isOverflowing )
                {
                    gestureHandler.onMove( event );

                    PearlUtils.toLogString("point : ", position.x, ", startPosition : ", this.startX);

                    // While the pearl is in the deck, a horizontal move of more than 5 × scale2
                    // from the start marks the region moved, so the release is not taken as a tap.
                    if( !this.region.moved && Math.abs( position.x - this.startX ) > 5 * VisualGraphView.scale2 )
                    {
                        this.region.moved = true;
                    }
                }
                else
                {
                    // the pearl left the deck: it is now dragged out as a node
                    this.region.moved = true;

                    this.scrollCore.undockPearl( page );

                    final EventBus eventBus = this.host;
                    eventBus.getClass();

                    eventBus.dispatch( new SimpleEvent( "START_DRAGGING_NODE" ) );

                    // The grab offset is rescaled by the dock layer's uniform scale times the
                    // graph layer's scaleY; for example, (10, 4) with 0.5 and 3 becomes (15, 6).
                    final float uniformScale = this.scrollConfig.dockLayer.getUniformScale() * this.context.view.graphLayer.scaleY;
                    this.position.x = this.position.x * uniformScale;
                    this.position.y = this.position.y * uniformScale;

                    this.host.eventQueue.getClass();
                    AppServices.notifyDownloadState( page, 11 );

                    // firstMove is cleared before the deck scroll ends, so every later move goes
                    // straight to the base class.
                    this.firstMove = false;

                    gestureHandler.endScroll( event );
                }
            }
        }
    }

    /**
     * The drag is accepted only for a selected page node whose x lies within the deck's visible
     * range, inclusive; otherwise scrollStarted stays false and the rest of the touch is ignored.
     */
    @Override
    public void onDragBegin(Point2 position, ViewState viewState, MotionEvent event)
    {
        if( PageNode.asPageNode( ((FollowerSectionApi)viewState.sectionRef) ) != null )
        {
            PearlDeck dat = this.scrollConfig;
            PageNode page = PageNode.asPageNode( ((FollowerSectionApi)viewState.sectionRef) );
            dat.getClass();

            if( page.selected )
            {
                float fromX = page.position.x;
                if( fromX >= dat.visibleStartX && fromX <= dat.visibleEndX )
                {
                    super.onDragBegin( position, viewState, event );

                    DragCallbacks strategy = this.strategy;
                    strategy.onDragStart( this.region );


                    FlingScroller gestureHandler = this.scrollConfig.scroller;
                    Object[] logArgs = new Object[2];
                    logArgs[0] = "onScrollBegin";
                    // The deck scroller is reset and seeded with the begin event's time and local
                    // point, so its first onMove has a reference.
                    gestureHandler.flinging = false;
                    gestureHandler.reset();
                    gestureHandler.lastEventTime = event.getEventTime();
                    Point2 point = gestureHandler.view.convertTouchEventToLocal( event );
                    gestureHandler.lastPoint = point;
                    logArgs[1] = point;

                    PearlUtils.toLogString( logArgs );

                    this.startX = position.x;
                    this.startY = position.y;

                    this.scrollStarted = true;
                }
            }
        }
    }

    /**
     * Runs the base release, ends the deck scroll and refreshes the deck items, then relaxes the
     * node if it is still a selected page node; scrollStarted is cleared in every case.
     */
    @Override
    public void onDragEnd(ViewState viewState, MotionEvent event)
    {
        if( this.scrollStarted )
        {
            super.onDragEnd( viewState, event );

            FlingScroller sc = this.scrollConfig.scroller;
            sc.endScroll( event );

            this.scrollCore.refreshItems( true );

            if( PageNode.asPageNode( ((FollowerSectionApi)viewState.sectionRef) ) != null )
            {
                if( PageNode.asPageNode( ((FollowerSectionApi)viewState.sectionRef) ).selected )
                {
                    this.host.relaxNode();
                }

            }
        }

        this.scrollStarted = false;
    }

    /**
     * Empty: a deck drag does no page navigation on begin.
     */
    @Override
    public void centerOnPearl( ViewState viewState )
    {
    }

    @Override
    public String toString()
    {
        return ScrollDragHandler.class.getName();
    }
}
