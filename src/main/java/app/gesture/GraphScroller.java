/*
 * Turns a point near the edges of the visible area into a vertical scroll force and, while
 * scrolling, into a per-frame displacement handed to the interaction manager. The constructor
 * fixes the x and y ranges from the padded content bounds, with y starting above the bottom bar.
 * On each onFrame tick, updateScrollForce maps position into a 0–2 square and derives a push from
 * how deep it sits in an edge zone. It cancels that push when the graph's converted extents
 * already lie within an elastic margin. onFrame then eases speed toward force times maxSpeed and
 * runs or posts the step, unregistering from FrameTicker once force and speed are both zero.
 */
package app.gesture;

import app.database.LogUtils;
import frame.FrameCallback;
import app.frame.FrameTicker;
import app.geometry.Point2;
import app.geometry.Rectangle;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.belravo.VisualGraphView;
import com.google.android.gms.internal.play_billing.c0_2;
import pool.ObjectPool;
import pool.PoolSet;

public final class GraphScroller implements FrameCallback {
    /**
     * Both margins scale with VisualGraphView.scale2. updateScrollForce drops the vertical push
     * once the graph's extents come within them of the range edges.
     */
    public static final float ELASTIC_MARGIN_BOTTOM = (VisualGraphView.scale2 * 100.0f);
    public static final float ELASTIC_MARGIN_TOP = (VisualGraphView.scale2 * 150.0f);
    public final float bottomBarHeight;
    public boolean inFrame;
    public boolean isScrolling;
    public long lastFrameTime;
    /**
     * The previous frame's scrollForce, copied field by field at the start of onFrame before the
     * recompute.
     */
    public final Point2 lastForce = Point2.zero();
    /**
     * A force component of 1 makes decaySpeed target exactly this speed.
     */
    public final float maxSpeed = VisualGraphView.scale2 * 800.0f;
    public final VisualGraph owner;
    public final Point2 position = Point2.zero();
    /**
     * Replaced by a new object on every update rather than mutated, which is why lastForce copies
     * its fields.
     */
    public Point2 scrollForce = Point2.zero();
    public final Point2 speed = Point2.zero();
    public final ScrollRange xRange = new ScrollRange();
    public final ScrollRange yRange = new ScrollRange();
    public final InteractionManager mgr;
    public boolean wasInFrame;

    public GraphScroller(VisualGraph owner2, InteractionManager mgr2) {
        // Filled with yRange only after both ranges are set, then logged.
        Object[] objArr = new Object[]{"YGraph", null};
        this.mgr = mgr2;
        this.owner = owner2;
        // The bottom bar height is the deck's height converted to local coordinates
        Entity screenLayer = owner2.view.deckView.deck;
        float layerHeight = screenLayer.size.y;
        ObjectPool pool = PoolSet.current().pointPool;
        Point2 tmp = (Point2) pool.obtain();
        screenLayer.convertSceneToLocalCoordinates2(0.0f, layerHeight, tmp);
        float bottomBarHeight2 = tmp.y;
        // The pooled point goes back to the pool as soon as its y has been read.
        pool.recycle(tmp);
        this.bottomBarHeight = bottomBarHeight2;
        LogUtils.toLogString(new Object[]{"updateScreenSize, bottomBarHeight:", Float.valueOf(bottomBarHeight2)});
        Rectangle bounds = VisualGraphView.contentBounds.paddedBounds;
        Rectangle rect = new Rectangle(bounds.origin.x, bounds.origin.y, bounds.size.x, bounds.size.y);
        this.xRange.start = rect.origin.x;
        this.xRange.end = rect.origin.x + rect.size.x;
        this.xRange.halfSize = rect.size.x / 2.0f;
        // The y range starts above the bottom bar, so halfSize covers only the height left above
        // it. For example, a bar of 100 and bounds 0..900 give start 100, end 900 and halfSize
        // 400.
        this.yRange.start = bottomBarHeight2 + rect.origin.y;
        this.yRange.end = rect.origin.y + rect.size.y;
        this.yRange.halfSize = (this.yRange.end - this.yRange.start) / 2.0f;
        // With centers at 0.5, overscrollRatio is nonzero only below 0.5 of the 0–2 span, which is
        // the outer quarter on each side.
        this.xRange.center = 0.5f;
        this.yRange.center = 0.5f;
        objArr[1] = this.yRange;
        LogUtils.toLogString(objArr);
    }

    /**
     * The result snaps to zero when its magnitude drops below 7 while the target is smaller in
     * magnitude than the previous speed, so slowing down ends in a full stop. Speeding up from
     * rest never snaps.
     */
    public static float decaySpeed(float prevSpeed, float targetSpeed, float dt) {
        float newSpeed = c0_2.interpolate(1.0f, (float) Math.exp(-dt / 0.3f), targetSpeed - prevSpeed, prevSpeed);
        if (Math.abs(newSpeed) < 7.0f && Math.abs(targetSpeed) < Math.abs(prevSpeed)) {
            LogUtils.toLogString("scroll speed passed below threshold");
            return 0.0f;
        }
        return newSpeed;
    }

    /**
     * Returns 0 outside [0, 1] and at or beyond center. Below center it grows linearly to 1 at the
     * edge: with center 0.5, a value of 0.2 gives (0.5 - 0.2) / 0.5 = 0.6.
     */
    public static float overscrollRatio(float center, float value) {
        return (value > 1.0f || value < 0.0f || value >= center) ? 0.0f : ((center - value) / center) / 1.0f;
    }


    public final void updateScrollForce(Point2 position2) {
        float dx;
        float dy;
        // Each axis maps to 0..2 across its range: x at start + 1.8 * halfSize gives 1.8.
        Point2 relativePosition = new Point2((position2.x - this.xRange.start) / this.xRange.halfSize, (position2.y - this.yRange.start) / this.yRange.halfSize);
        LogUtils.toLogString("position", position2);
        LogUtils.toLogString("relativePosition", relativePosition);
        // Clamping keeps any y above the top inside the square. Such a point lands in the upper
        // zone with ratio (0.5 - 0.01) / 0.5 = 0.98 instead of being treated as out of frame.
        if (relativePosition.y > 1.99f) {
            relativePosition.y = 1.99f;
        }
        Rectangle canvasRegion = new Rectangle(0.0f, 0.0f, 2.0f, 2.0f);
        if (!Rectangle.contains(canvasRegion, relativePosition)) {
            this.inFrame = false;
            LogUtils.toLogString("_isInFrame", Boolean.valueOf(this.inFrame));
            this.scrollForce = Point2.zero();
            return;
        }
        this.inFrame = true;
        // Each quadrant of the frame pushes back toward its center
        if (relativePosition.x < 1.0f && relativePosition.y < 1.0f) {
            dy = -overscrollRatio(this.yRange.center, relativePosition.y);
            dx = -overscrollRatio(this.xRange.center, relativePosition.x);
        } else if (relativePosition.x > 1.0f && relativePosition.y < 1.0f) {
            dy = -overscrollRatio(this.yRange.center, relativePosition.y);
            // Right and top halves mirror the value with 2 - value and push positive; for example,
            // x 1.8 gives 2 - 1.8 = 0.2 and so a ratio of 0.6.
            dx = overscrollRatio(this.xRange.center, 2.0f - relativePosition.x);
        } else if (relativePosition.x < 1.0f && relativePosition.y > 1.0f) {
            dy = overscrollRatio(this.yRange.center, 2.0f - relativePosition.y);
            dx = -overscrollRatio(this.xRange.center, relativePosition.x);
        } else if (relativePosition.x > 1.0f && relativePosition.y > 1.0f) {
            dy = overscrollRatio(this.yRange.center, 2.0f - relativePosition.y);
            dx = overscrollRatio(this.xRange.center, 2.0f - relativePosition.x);
        } else {
            // A point exactly on 1.0 on either axis lands here and produces no force.
            dx = 0.0f;
            dy = 0.0f;
        }
        LogUtils.toLogString("dy", Float.valueOf(dy));
        // Returning here skips the bounding-box conversion when there is no push to check.
        if (dx == 0.0f && dy == 0.0f) {
            this.scrollForce = Point2.zero();
            return;
        }
        Rectangle boundingBox = this.owner.treeLayout.getBoundingBox();
        Object[] objArr = new Object[]{"boundingBox", boundingBox};
        // View height times the graph layer's uniform scale, which offsets the box's y before
        // conversion.
        float verticalScale = this.owner.view.size.y * this.owner.view.graphLayer.getUniformScale();
        Entity graphLayer = this.owner.view.graphLayer;
        LogUtils.toLogString(objArr);
        Point2 origin = boundingBox.origin;
        Point2 end = new Point2(origin.x + boundingBox.size.x, origin.y + boundingBox.size.y);
        LogUtils.toLogString(new Object[]{"origin", origin});
        LogUtils.toLogString(new Object[]{"end", end});
        Point2 tmp = (Point2) PoolSet.current().pointPool.obtain();
        graphLayer.convertSceneToLocalCoordinates2(origin.x, origin.y + verticalScale, tmp);
        this.xRange.minExtent = tmp.x;
        // The graph's low y extent is shifted by the bottom bar and reduced by the tree layout's
        // bottom padding, matching yRange.start's offset.
        this.yRange.minExtent = (tmp.y + this.bottomBarHeight) - this.owner.treeLayout.getBottomPadding();
        graphLayer.convertSceneToLocalCoordinates2(end.x, end.y - verticalScale, tmp);
        this.xRange.maxExtent = tmp.x;
        this.yRange.maxExtent = tmp.y + this.bottomBarHeight;
        PoolSet.current().pointPool.recycle(tmp);
        LogUtils.logTriple("updateGraphExtrema, YGraph", this.yRange.minExtent, this.yRange.maxExtent);
        // A downward push is cancelled once the graph's low extent is within ELASTIC_MARGIN_BOTTOM
        // of the range end. An upward push is cancelled once its high extent is within
        // ELASTIC_MARGIN_TOP of the range start.
        if (dy < 0.0f) {
            if (this.yRange.minExtent > this.yRange.end - ELASTIC_MARGIN_BOTTOM) {
                LogUtils.toLogString("YGraph elastic margin reached", Float.valueOf(dy), this.yRange);
                dy = 0.0f;
            }
        } else if (dy > 0.0f && this.yRange.maxExtent < this.yRange.start + ELASTIC_MARGIN_TOP) {
            LogUtils.toLogString(new Object[]{"YGraph elastic margin reached dy= ", Float.valueOf(dy), Float.valueOf(this.yRange.maxExtent), Float.valueOf(this.yRange.end)});
            dy = 0.0f;
        }
        // Only the vertical component is kept; x is always zero here.
        this.scrollForce = new Point2(0.0f, dy);
        LogUtils.toLogString("scrollForce", this.scrollForce);
    }

    private void stopScrolling() {
        LogUtils.toLogString("stopScrolling");
        // The guard makes repeated calls unregister from FrameTicker only once per active scroll.
        if (this.isScrolling) {
            this.isScrolling = false;
            FrameTicker.getInstance().unregister(this);
        }
    }

    @Override
    public final void onFrame(float dt) {
        this.lastForce.x = this.scrollForce.x;
        this.lastForce.y = this.scrollForce.y;
        this.wasInFrame = this.inFrame;
        // Recomputed every frame, even when not scrolling, so inFrame and scrollForce stay
        // current.
        updateScrollForce(this.position);
        if (this.isScrolling) {
            Point2 force = this.scrollForce;
            // Ending requires both zero force and zero speed, so a moving scroll keeps coasting
            // after the push stops.
            if (force.x == 0.0f && force.y == 0.0f && this.speed.x == 0.0f && this.speed.y == 0.0f) {
                LogUtils.toLogString("shouldEndScroll");
                stopScrolling();
                return;
            }
        }
        if (this.isScrolling) {
            long now = System.currentTimeMillis();
            float elapsed = (float) Math.abs(now - this.lastFrameTime);
            // Speed changes only under an upward force or after more than 600 ms since
            // lastFrameTime. Otherwise speed is left as is and no displacement is sent.
            if (this.scrollForce.y > 0.0f || elapsed > 600.0f) {
                float newSpeedX = decaySpeed(this.speed.x, this.scrollForce.x * this.maxSpeed, dt);
                // The target is force times maxSpeed; a force of 0.6 aims at 0.6 * maxSpeed.
                float newSpeedY = decaySpeed(this.speed.y, this.maxSpeed * this.scrollForce.y, dt);
                LogUtils.toLogString("speed update from", this.speed, "to", Float.valueOf(newSpeedX), Float.valueOf(newSpeedY));
                this.speed.x = newSpeedX;
                this.speed.y = newSpeedY;
                if (newSpeedX != 0.0f || newSpeedY != 0.0f) {
                    InteractionManager interactionManager = this.mgr;
                    // The displacement is the opposite of speed times dt.
                    DelayedUpdate update = new DelayedUpdate(interactionManager, -(newSpeedX * dt), -(newSpeedY * dt), dt);
                    // Run directly on the manager's thread, otherwise post to it
                    if (Thread.currentThread().getId() == interactionManager.threadId) {
                        update.run();
                    } else {
                        interactionManager.handler.post(update);
                    }
                }
            }
        }
    }
}
