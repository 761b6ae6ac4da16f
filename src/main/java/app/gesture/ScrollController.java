package app.gesture;

import app.assertions.Assertions;
import app.database.PearlUtils;
import frame.FrameCallback;
import app.frame.FrameTicker;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.graph.VisualGraph;
import app.graphics.Camera;
import app.graphics.Entity;
import app.belravo.Scrollable;
import app.belravo.ZoomableViewport;
import pool.PoolSet;
import app.core.SessionManager;

/**
 * <p>Scroll system with independent horizontal and vertical animations.
 *
 * <p>Scroll input is classified as horizontal or vertical from the slope of the accumulated
 * deltas; once a gesture is found to be vertical it stays locked vertical until reset.
 */
public class ScrollController implements FrameCallback {

  ////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////

  /** Vertical scroll slope threshold. */
  public static final double VERTICAL_SLOPE_RATIO = Math.sqrt(3) / 5;

  /**
   * Scroll physics for horizontal axis.
   */
  public final ScrollPhysics horizontalAxis = new ScrollPhysics();

  /**
   * Scroll physics for vertical axis.
   */
  public final ScrollPhysics verticalAxis = new ScrollPhysics();

  /**
   * Horizontal scroll bounds tracking.
   */
  public final ScrollConfig horizontalBounds = new ScrollConfig();

  /**
   * Vertical scroll bounds tracking.
   */
  public final ScrollConfig verticalBounds = new ScrollConfig();

  ////////////////////////////////////////////////////////////
  // Instance Variables
  ////////////////////////////////////////////////////////////

  // Input state for vertical/horizontal discrimination
  public int scrollAttempts = 0;
  /**
   * Sums of the deltas since the last reset. Their ratio decides the direction, so they must be
   * cleared together with scrollAttempts.
   */
  public float accumulatedDx = 0;
  public float accumulatedDy = 0;
  /**
   * Once true, horizontal input is dropped until reset(). Only an ended zoom (hasEndedEvent)
   * bypasses it.
   */
  public boolean lockedVertical;

  // Animation tracking
  public boolean registeredForFrames = false;

  // External references
  public Scrollable scrollableLayer;
  public VisualGraph visualGraph;
  public InteractionManager interactionManager;

  ////////////////////////////////////////////////////////////
  // Construction & Initialization
  ////////////////////////////////////////////////////////////

  /** Creates a new ScrollController with the specified scrollable layer. */
  public ScrollController(Scrollable scrollableLayer) {
    this.scrollableLayer = scrollableLayer;
    // Registers for frames at once, but registeredForFrames stays false. The stop path in onFrame
    // therefore does not remove this registration, and postScrollUpdate may still post a task.
    FrameTicker.getInstance().addCallback(this, true);

    // Initialize axes
    horizontalAxis.initConstants();
    verticalAxis.initConstants();

    // Initialize scroll modes
    horizontalBounds.steps = 2;
    // Stays 2 until computeOverscroll picks 1 or 2 for each axis. steps is passed to stepPosition,
    // and steps == 1 lets resolveAxisState enter Elastic in either direction.
    verticalBounds.steps = 2;
  }

  ////////////////////////////////////////////////////////////
  // Axis state
  ////////////////////////////////////////////////////////////

  public static void resolveAxisState(ScrollPhysics v, ScrollConfig r) {
    // A Friction axis switches to Elastic when its bounds are in overscroll and either steps is 1
    // or the last delta points the same way as the overscroll sign. restPosition then takes the
    // signed overscroll amount. An Elastic axis falls back to Friction once position and
    // startPosition have opposite signs.
    if (v.mode == ScrollMode.Friction
      && r.mode == ScrollMode.Elastic
      && (r.steps == 1 || v.lastDelta * r.sign > 0)) {
      v.mode = r.mode;
      v.restPosition = r.sign;
    } else if (v.mode == ScrollMode.Elastic && v.position * v.startPosition < 0) {
      v.mode = ScrollMode.Friction;
    }
  }

  /**
   * Always true, so an axis stops on the first frame it reports settled.
   */
  public boolean shouldStopAxis(ScrollPhysics v) {
    return true;
  }


  /**
   * Frame step called by FrameCallback.
   * Updates both the horizontal and the vertical animation and scrolls the layer by both steps.
   */
  @Override
  public final void onFrame(float dt) {
    // Refresh scroll bounds for the current zoom level
    updateGraphPositionsForZoom();

    // An axis that is not initialized contributes 0, so the layer is still scrolled by the other
    // axis alone.
    float posX = 0;
    if (horizontalAxis.initialized) {
      resolveAxisState(horizontalAxis, horizontalBounds);
      posX = horizontalAxis.stepPosition(horizontalBounds.steps, dt);
      if (horizontalAxis.settled && shouldStopAxis(horizontalAxis)) {
        // Clearing velocity and initialized makes later frames skip this axis until it is started
        // again.
        horizontalAxis.velocity = 0;
        horizontalAxis.initialized = false;
      }
    }

    // === VERTICAL AXIS (Y) ===
    float posY = 0;
    if (verticalAxis.initialized) {
      resolveAxisState(verticalAxis, verticalBounds);
      posY = verticalAxis.stepPosition(verticalBounds.steps, dt);
      if (verticalAxis.settled && shouldStopAxis(verticalAxis)) {
        verticalAxis.velocity = 0;
        verticalAxis.initialized = false;
      }
    }

    // === UNIFIED STATE TRACKING ===
    if (!horizontalAxis.initialized && !verticalAxis.initialized) {
      // Both axes stopped - stop animation loop
      if (registeredForFrames) {
        // Nodes are pruned only here, once both axes have stopped and the loop was flagged as
        // registered.
        FrameTicker.getInstance().unregister(this);
        registeredForFrames = false;

        if (getInteractionManager() != null) {
          getInteractionManager().pruneNodes();
        }
      }
    }
    // === UNIFIED OUTPUT ===
    // Apply both axes simultaneously
    getScrollableLayer().scrollBy(posX, posY);

    // Resolves the interaction manager again (logs when it is missing)
    getInteractionManager();
  }

  ////////////////////////////////////////////////////////////
  // Helper Methods for Centralized Component Access
  ////////////////////////////////////////////////////////////

  /**
   * Gets the interactionManager with automatic belravo fallback.
   * @return InteractionManager or null if unavailable
   */
  public final InteractionManager getInteractionManager() {
    // The presenter of the visual graph is cached on first success. Every call while it is still
    // null writes a log line.
    if (interactionManager == null && getVisualGraph(true) != null) {
      interactionManager = getVisualGraph(true).presenter;
    }

    if (interactionManager == null) {
      PearlUtils.toLogString("Trying to get a null InteractionManager");
    }
    return interactionManager;
  }

  /**
   * Gets the scrollableLayer with automatic belravo fallback.
   * @return Scrollable or null if unavailable
   */
  public final Scrollable getScrollableLayer() {
    if (scrollableLayer == null && getVisualGraph(true) != null && getVisualGraph(true).view != null) {
      scrollableLayer = getVisualGraph(true).view.graphLayer;
    }

    if (scrollableLayer == null) {
      PearlUtils.logObject("Trying to get a null ScrollableLayer");
    }
    return scrollableLayer;
  }

  /**
   * Gets the visualGraph with automatic session fallback.
   * @return VisualGraph or null if unavailable
   */
  public final VisualGraph getVisualGraph(Boolean verbose) {
    // The session graph is cached once found. verbose is a boxed Boolean that is unboxed only
    // while no graph is available, so passing null then throws NullPointerException.
    if (visualGraph == null) {
      visualGraph = SessionManager.instance.mediaManager;
    }

    if (visualGraph == null && verbose) {
      PearlUtils.toLogString("Trying to get a null VisualGraph");
    }
    return visualGraph;
  }


  ////////////////////////////////////////////////////////////
  // Input Handling (Elastic Zone Support)
  ////////////////////////////////////////////////////////////

  public final void clampToBounds(float zoom, Point2 offset, Point2 targetOffset) {

    // Bounds are refreshed first because the clamp below reads minValue, maxValue, range and
    // friction.
    updateScreenSize();
    updateGraphPositions(zoom, targetOffset);

    ScrollConfig b = verticalBounds;
    // Shifts offset so range + offset is at most maxValue. For example, range 900, offset 300 and
    // maxValue 1000 move offset to 100. The min check runs second, so it wins when both limits
    // cannot hold.
    if (b.range + offset.y > b.maxValue) {
      offset.y -= b.range + offset.y - b.maxValue;
    }
    if (b.friction + offset.y < b.minValue) {
      offset.y -= b.friction + offset.y - b.minValue;
    }
    b = horizontalBounds;
    if (b.range + offset.x > b.maxValue) {
      offset.x -= b.range + offset.x - b.maxValue;
    }
    if (b.friction + offset.x < b.minValue) {
      offset.x -= b.friction + offset.x - b.minValue;
    }
  }

  /**
   * Clamps the scroll offset so the graph stays within the screen bounds.
   *
   * @param x Scroll offset reference
   */
  public final void clampOffset(Point2 x) {

    // Zoom stays 1 for layers that are not a ZoomableViewport.
    float zoom = 1;
    Scrollable l = getScrollableLayer();
    if (l instanceof ZoomableViewport)
      zoom = ((ZoomableViewport) l).getUniformScale();
    Point2 m = Point2.create();
    clampToBounds(zoom, x, m);
  }

  /**
   * The caller moves the scene by delta itself (at once or animated); a fling or spring still
   * running would fight that move, so both axes stop here and pick up from the new place.
   */
  public final void translate(Point2 delta) {
    PearlUtils.toLogString("translate", delta);
    horizontalAxis.velocity = 0;
    horizontalAxis.initialized = false;
    verticalAxis.velocity = 0;
    verticalAxis.initialized = false;
  }

  /**
   * Resets scroll state to initial values.
   */
  public final void reset() {
    // Reset tracking
    accumulatedDx = 0;
    // Clearing this state lets the next gesture be classified afresh and lifts the vertical lock.
    accumulatedDy = 0;
    scrollAttempts = 0;
    lockedVertical = false;

    // Bounds are recomputed before the axes are reset, so the reset axes see current limits.
    updateScreenSize();
    updateGraphPositionsForZoom();

    // Reset axes
    horizontalAxis.reset();
    verticalAxis.reset();


    // Stop animation
    if (registeredForFrames) {
      FrameTicker.getInstance().unregister(this);
      registeredForFrames = false;

      if (getInteractionManager() != null) {
        getInteractionManager().pruneNodes();
      }
    }
  }

  /**
   * Processes continuous scroll gesture deltas.
   * Uses the slope logic to discriminate horizontal vs vertical input,
   * then drives only the appropriate axis.
   */
  public final void scrollBy(float dx, float dy, float elapsed) {


    updateScreenSize();

    updateGraphPositionsForZoom();

    // After a zoom has ended, both axes take their deltas directly. The slope test is skipped, and
    // the counters and lock are left untouched.
    boolean ignoreScroll = getInteractionManager().config.hasEndedEvent;
    if (ignoreScroll) {
      dx = horizontalAxis.recordInput(dx, elapsed, horizontalBounds);
      dy = verticalAxis.recordInput(dy, elapsed, verticalBounds);

    } else if (lockedVertical) {
      // Apply inputs to respective axes
      dx = horizontalAxis.recordInput(0, elapsed, horizontalBounds);
      dy = verticalAxis.recordInput(dy, elapsed, verticalBounds);
    } else {

      // === SLOPE-BASED DISCRIMINATION  ===
      int c = scrollAttempts;
      // The first three small events are only accumulated and scroll nothing. Small means |dy|
      // under 10 and |dx| under 10 / VERTICAL_SLOPE_RATIO, about 28.9.
      if (c < 3 && Math.abs(dy) < 10 && Math.abs(dx) < 10 / VERTICAL_SLOPE_RATIO) {
        PearlUtils.toLogString("onScrollBy dx=", dx, ", dy=", dy, "->Waiting");

        accumulatedDx += dx;
        accumulatedDy += dy;
        scrollAttempts++;
        dx = dy = 0;

      } else {

        accumulatedDx += dx;
        accumulatedDy += dy;
        scrollAttempts++;

        // Determine scroll direction using accumulated slope
        float slope = Math.abs(accumulatedDy / accumulatedDx);
        // Horizontal needs a slope under about 0.346 and a vertical drift under 10 per attempt,
        // for example under 40 after four events. A zero accumulatedDx gives an infinite or NaN
        // slope, which fails the test and counts as vertical.
        if (slope < VERTICAL_SLOPE_RATIO && Math.abs(accumulatedDy) < scrollAttempts * 10) {

          PearlUtils.toLogString("onScrollBy dx=", dx, ", dy=", dy, "->Horizontal");


          // Apply inputs to respective axes
          dx = horizontalAxis.recordInput(dx, elapsed, horizontalBounds);
          dy = verticalAxis.recordInput(0, elapsed, verticalBounds);

        } else  {


          // A vertical result sets a lock that holds until reset(). The horizontal axis is still
          // called, with 0 input.
          PearlUtils.toLogString("onScrollBy dx=", dx, ", dy=", dy, "->Vertical");

          // sticky vertical lock
          lockedVertical = true;

          // Apply inputs to respective axes
          dx = horizontalAxis.recordInput(0, elapsed, horizontalBounds);
          dy = verticalAxis.recordInput(dy, elapsed, verticalBounds);

        }
      }
    }

    // Direct scroll output
    getScrollableLayer().scrollBy(dx, dy);

  }

  /**
   * Starts the frame loop: advances each running axis once by dt, then registers for frames.
   */
  private static class SpringAnimationTask implements Runnable{

    ScrollController m_scrollController;
    float m_dt;

    public SpringAnimationTask(ScrollController scrollController, float dt ) {
      m_scrollController = scrollController;
      m_dt = dt;
    }

    @Override
    public void run() {
      // Re-checked here because several tasks may be posted before the first one runs; only the
      // first one registers.
      if (!m_scrollController.registeredForFrames) {
        m_scrollController.registeredForFrames = true;

        if (m_scrollController.horizontalAxis.initialized) {
          m_scrollController.horizontalAxis.advanceAnimation(m_scrollController.horizontalBounds, m_dt);
        }
        if (m_scrollController.verticalAxis.initialized) {
          m_scrollController.verticalAxis.advanceAnimation(m_scrollController.verticalBounds, m_dt);
        }

        FrameTicker.getInstance().addCallback(m_scrollController, true);
      }
    }
  };

  /** Schedules the scroll animation unless a zoom action or an ended zoom blocks it. */
  public final void postScrollUpdate(float dt) {

    // No animation is scheduled while a zoom animation is running or after a zoom has ended.
    InteractionManager im = getInteractionManager();
    if (im != null) {
      ZoomGestureHandler config = im.config;
      if (config != null && (config.zoomAction != null || config.hasEndedEvent)) {
        return;
      }
    }

    // Register if not already registered
    if (!registeredForFrames) {
      Camera.scheduler.post(new SpringAnimationTask(this, dt));
    }

  }

  ////////////////////////////////////////////////////////////
  // Setup Methods
  ////////////////////////////////////////////////////////////

    /**
   * Calculates the overscroll of one axis.
   * Stores the overscroll amount in pixels and the matching scroll mode.
   */
  public final void computeOverscroll(ScrollConfig r) {

    // The graph is used only inside the overscroll branches, where it must not be null.
    VisualGraph belravo = getVisualGraph(false);

    // Calculate overscroll amounts
    float elasticOver = 0, elasticSide = 0;
    // The maxValue side takes precedence; the minValue side is checked only when this one does not
    // apply. Entering this side clears isLocked, and the other side clears isElastic.
    if (r.range > r.maxValue) {
      elasticOver = r.range - r.maxValue;
      elasticSide = belravo.treeLayout.getDefaultPearlWidth()*2;
      if (r.isElastic) {
        // With isElastic, the overscroll shrinks by half a pearl width and not below 0. For
        // example, width 100 and overscroll 150 leave 100.
        elasticOver = (float) Math.max(0, elasticOver - belravo.treeLayout.getDefaultPearlWidth() * 0.5);
        r.steps = 2;
      } else {
        r.steps = 1;
      }
      r.isLocked = false;
    } else if (r.friction < r.minValue) {
      elasticOver = r.friction - r.minValue;
      elasticSide = belravo.treeLayout.getDefaultPearlWidth()*2;
      if (r.isLocked) {
        // Mirrors the elastic case for negative overscroll: half a pearl width is added, and the
        // result is kept at most 0.
        elasticOver = (float) Math.min(0, belravo.treeLayout.getDefaultPearlWidth() * .5 + elasticOver);
        r.steps = 2;
      } else {
        r.steps = 1;
      }
      r.isElastic = false;
    }

    if (elasticOver != 0) {
      r.mode = ScrollMode.Elastic;
      r.sign = elasticOver;
      // The scale falls linearly from 1 to 0 as the overscroll reaches two pearl widths. For
      // example, 100 of 200 gives 0.5.
      r.elasticScale = Math.max(0, 1f - Math.abs(elasticOver / elasticSide));
    } else {
      r.mode = ScrollMode.Friction;
      r.sign = 0;
      r.elasticScale = 1;
    }
  }

    /**
   * Updates graph positions for current zoom level.
   */
  public void updateGraphPositionsForZoom() {
    float zoom = 1;
    Scrollable l = getScrollableLayer();
    if (l instanceof ZoomableViewport)
      zoom = ((ZoomableViewport) l).getUniformScale();

    Point2 m = Point2.create();
    updateGraphPositions(zoom, m);
  }

  /**
   * Updates the scroll bounds of both axes for the given zoom factor.
   */
  public final void updateGraphPositions(float zoom,
                                    Point2 origin) {

    PearlUtils.toLogString("updateGraphPositions", origin);

    // Graph scrollable bounds
    if (getVisualGraph(false) == null || getVisualGraph(true).nodes.primary == null) {
      // Leaves the previous bounds in place while there is no graph or root.
      return;
    }

    // The pooled point is released below, so no return may come between obtain and release.
    Point2 q = (Point2)
      PoolSet.current().pointPool.obtain();

    VisualGraph belravo = getVisualGraph(false);
    Scrollable l = getScrollableLayer();
    Rectangle bounds = belravo.treeLayout.getBoundingBox();
    Assertions.checkNotNull(bounds);

    Point2 offset = bounds.origin;
    Size size = belravo.view.size;
    float zz = 1;
    if (l instanceof ZoomableViewport)
      zz = ((ZoomableViewport) l).getUniformScale();
    // View size in scene units. For example, a view 1080 wide at zoom 2 spans 540.
    float scaledHeight = size.y / zoom;
    float scaledWidth = size.x / zoom;
    float offsetNegX = offset.x + scaledWidth - 1;
    float offsetNegY = offset.y + scaledHeight - 1;

    // The layer must also be an Entity, otherwise the cast throws ClassCastException.
    Entity entity = (Entity) l;
    entity.convertSceneToLocalCoordinates2(offsetNegX, offsetNegY, q);
    // The (zoom - zz) term vanishes when zoom equals the layer's current scale, leaving only the
    // converted point.
    horizontalBounds.range = (offsetNegX - origin.x) * (zoom - zz) + q.x;
    verticalBounds.range = (offsetNegY - origin.y) * (zoom - zz) + q.y;

    // friction is the value compared with minValue: the far edge of the layout bounds less one
    // screen.
    float offsetX = offset.x + bounds.size.x - scaledWidth;
    float offsetY = offset.y + bounds.size.y - scaledHeight;
    entity.convertSceneToLocalCoordinates2(offsetX, offsetY, q);
    horizontalBounds.friction = (offsetX - origin.x) * (zoom - zz) + q.x;
    verticalBounds.friction = (offsetY - origin.y) * (zoom - zz) + q.y;

    PoolSet.current().pointPool.recycle(q);

    computeOverscroll(horizontalBounds);
    computeOverscroll(verticalBounds);
  }

  public final void updateScreenSize() {

    PearlUtils.toLogString("updateScreenSize");

    // Graph scrollable bounds
    if (getVisualGraph(true) == null || scrollableLayer == null) {
      return;
    }

    Scrollable l = scrollableLayer;

    // Graph scrollable bounds
    Rectangle bounds = l.getBounds();

    if ( bounds == null)
      return;

    Size size = bounds.size;
    Point2 offset = bounds.origin;
    horizontalBounds.minValue = offset.x;
    horizontalBounds.maxValue = offset.x + size.x;
    verticalBounds.minValue = offset.y;
    verticalBounds.maxValue = offset.y + size.y;
  }
}
