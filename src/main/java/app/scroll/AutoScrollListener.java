/*
 * Touch listener that scrolls an AutoScrollListView while the finger stays near its top or bottom
 * edge. Each down or move event turns the pointer position into per-axis velocities with
 * computeVelocity and stores them in scrollState. If the list can still move vertically, it starts
 * a DispatchTask, delayed by the tap timeout on the first start of a gesture. Up and cancel call
 * advance, which clears active while animating and otherwise records timing. Scroll speeds are
 * fixed in the constructor from screen density.
 */
package app.scroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import app.actions.DispatchTask;
import ui.ViewReflection;
import widget.AutoScrollListView;

import java.lang.reflect.Field;

public final class AutoScrollListener implements View.OnTouchListener {

    public static final int tapTimeout = ViewConfiguration.getTapTimeout();

    public final int edgeType;
    public boolean enabled;
    public boolean active, animating, pressed, scheduled;
    public final int delayMillis;
    public final float[] maxVelocity;
    public final float[] velocityScale;
    public final float[] accelerationFactor;
    public final float[] minSpeed;
    public final float[] maxSpeed;
    public final AutoScrollListView scrollView;
    public final AutoScrollListView listView;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    public DispatchTask scrollRunnable;

    public final ScrollState scrollState = new ScrollState();

    public AutoScrollListener(AutoScrollListView view) {
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.lastTime = -1L;
        scrollState.stopTime = 0L;

        maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        velocityScale = new float[]{0, 0};
        accelerationFactor = new float[]{0, 0};
        minSpeed = new float[]{0, 0};
        maxSpeed = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

        this.listView = view;
        float density = Resources.getSystem().getDisplayMetrics().density;

        // Speeds are dp per second turned into pixels per millisecond. At density 2, (int)(1575 *
        // 2 + 0.5) = 3150 gives 3.15 px/ms, and 315 dp gives 0.63 px/ms.
        int maxSpeed = (int) (1575 * density + 0.5f);
        float velocity = maxSpeed / 1000f;
        this.maxSpeed[0] = velocity;
        this.maxSpeed[1] = velocity;

        int minSpeed = (int) (315 * density + 0.5f);
        velocity = minSpeed / 1000f;
        this.minSpeed[0] = velocity;
        this.minSpeed[1] = velocity;

        // 0 and 1 react inside the edge area (1 also keeps scrolling past it while active), 2 only outside it
        edgeType = 1;

        maxVelocity[0] = Float.MAX_VALUE;
        maxVelocity[1] = Float.MAX_VALUE;

        // The edge zone is 20% of the view's size on each axis; a maxVelocity of Float.MAX_VALUE
        // leaves it uncapped.
        velocityScale[0] = 0.2f;
        velocityScale[1] = 0.2f;

        // The target speed is 0.001 times the list's size, for example 1.0 px/ms for a 1000 px
        // tall list, before clamping to minSpeed..maxSpeed.
        accelerationFactor[0] = 0.001f;
        accelerationFactor[1] = 0.001f;

        delayMillis = tapTimeout;

        scrollState.duration = 500;
        scrollState.maxDuration = 500;
        this.scrollView = view;
    }

    public static float clamp(float n, float lower, float upper) {
        return n > upper ? upper : n < lower ? lower : n;
    }

    /**
     * Positive results mean the pointer is near the far end (bottom or right), negative near the
     * start. Example at density 2: height 1000, edge 200 and y = 50 give start proximity 0.75 and
     * end proximity 0. The difference -0.75 becomes -0.5625 through the default
     * AccelerateInterpolator, and 0.5625 * 1.0 is clamped up to 0.63, so the method returns -0.63.
     */
    public final float computeVelocity(float current, float max, float extent, int axis) {

        float edgeSize = clamp(velocityScale[axis] * max, 0, maxVelocity[axis]);
        float startProximity = computeDistance(current, edgeSize);
        float endProximity = computeDistance(max - current, edgeSize);
        float interpolated = interpolate(interpolator, endProximity - startProximity);

        // Outside both edge zones the result is exactly 0, so minSpeed never forces movement
        // there.
        if (interpolated == 0) {
            return 0;
        }

        float targetVelocity = accelerationFactor[axis] * extent;
        float lowerVelocity = minSpeed[axis];
        float upperVelocity = maxSpeed[axis];

        if (interpolated > 0) {
            return clamp(interpolated * targetVelocity, lowerVelocity, upperVelocity);
        } else {
            return -clamp(-interpolated * targetVelocity, lowerVelocity, upperVelocity);
        }
    }

    private static float interpolate(AccelerateInterpolator interpolator, float input) {
        if (input < 0) {
            input = -interpolator.getInterpolation(-input);
            return clamp(input, -1.0f, 1.0f);
        } else if (input > 0) {
            input = interpolator.getInterpolation(input);
            return clamp(input, -1.0f, 1.0f);
        }
        return 0;
    }

    public final float computeDistance(float distance, float range) {

        // A zero-sized edge zone returns 0 and avoids dividing by zero.
        if (range == 0) {
            return 0;
        }
        switch (edgeType) {
            case 0:
            case 1:
                // Inside the zone, proximity falls linearly from 1 at the edge to 0 at its inner
                // border. A negative distance means the pointer is past the edge, which counts as
                // full speed only while active with edgeType 1.
                if (distance < range) {
                    if (distance >= 0) {
                        return 1.0f - (distance / range);
                    }
                    if (active && (edgeType == 1)) {
                        return 1.0f;
                    }
                }
                break;
            case 2:
                // Type 2 grows with how far the pointer is beyond the edge; 100 px past a 200 px
                // zone gives 0.5.
                if (distance < 0) {
                    return distance / -range;
                }
                break;
        }
        return 0;
    }

    public final void advance() {
        if (animating) {
            active = false;
            return;
        }
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        int elapsedTime = (int) (currentTime - scrollState.startTime);
        int duration = scrollState.maxDuration;
        int total = (elapsedTime > duration ? duration : (elapsedTime < 0 ? 0 : elapsedTime));
        scrollState.elapsed = total;

        long deltaTime = scrollState.computeDelta(currentTime);
        scrollState.deltaValue = deltaTime;
        scrollState.lastTime = currentTime;
    }

    public final boolean canScrollFurther() {
        ScrollState state = scrollState;
        // Only the vertical direction decides. A deltaY of 0 gives 0/0 = NaN, which casts to int 0
        // and returns false.
        int direction = (int) (state.deltaY / Math.abs(state.deltaY));
        Math.abs(state.deltaX);
        if (direction == 0) {
            return false;
        }
        AutoScrollListView view = scrollView;
        int scrollRange = view.getCount();
        if (scrollRange == 0) {
            return false;
        }

        int childCount = view.getChildCount();
        int visiblePosition = view.getFirstVisiblePosition();
        if (direction > 0) {
            // Downward: true while items remain below the last visible one or the last child still
            // ends below the list's bottom.
            if (visiblePosition + childCount < scrollRange) {
                return true;
            }
            View child = view.getChildAt(childCount - 1);
            return child.getBottom() > view.getHeight();
        } else if (direction < 0) {
            // Upward: true while items precede the first visible one or the first child starts
            // above the top.
            if (visiblePosition > 0) {
                return true;
            }
            View child = view.getChildAt(0);
            return child.getTop() < 0;
        }
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            // ACTION_DOWN falls through into the move handling after marking the press and
            // clearing scheduled, so each new gesture gets the start delay again.
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                scheduled = false;
            case MotionEvent.ACTION_MOVE:

                float deltaX = computeVelocity(event.getX(), view.getWidth(), listView.getWidth(), 0);
                float deltaY = computeVelocity(event.getY(), view.getHeight(), listView.getHeight(), 1);
                ScrollState state = scrollState;
                state.deltaX = deltaX;
                state.deltaY = deltaY;
                // Velocities are stored on every event, but a scroll is started only when none is
                // active.
                if (active) {
                    return false;
                }
                if (canScrollFurther()) {
                    if (scrollRunnable == null) {
                        scrollRunnable = new DispatchTask(this, 4);
                    }
                    active = true;
                    animating = true;
                    // The first start of a gesture is posted after delayMillis; once scheduled is
                    // true, later starts run at once.
                    if (scheduled || delayMillis <= 0) {
                        scrollRunnable.run();
                    } else {
                        Field reflectedField = ViewReflection.reflectedField;
                        listView.postOnAnimationDelayed(scrollRunnable, delayMillis);
                    }
                    scheduled = true;
                }
                // Always returns false, so the view still handles the touch itself.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                advance();
            default:
                return false;
        }
    }

}
