package app.scroll;

/**
 * The ramp of an auto-scroll: it speeds up over duration ms from startTime, and once a stop is
 * requested (stopTime > 0) slows down over maxDuration ms. Times are animation-clock ms.
 */
public final class ScrollState {
    public long startTime;
    public long stopTime;
    public long lastTime;
    /** Ramp-up time, ms. */
    public int duration;
    /** Ramp-down time, ms. */
    public int maxDuration;
    /** Time spent in the ramp, clamped to maxDuration. */
    public int elapsed;
    public long deltaValue;
    /** The ramp value at the moment of the stop request. */
    public float stopValue;
    /** The target velocities on each axis, from the touch position. */
    public float deltaX;
    public float deltaY;

    /** Milliseconds since the last step. */
    public long computeDelta(long currentTime) {
        return currentTime - lastTime;
    }

    /**
     * The ramp value at the time: 0 before the start, rising to 0.5 over the ramp-up, then after
     * a stop from 1 - stopValue to 1 over the ramp-down.
     */
    public float valueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0.0F;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            return 0.5F * clamp((currentTime - startTime) / (float) Math.max(duration, 1));
        }
        return (1.0F - stopValue) + stopValue * clamp((currentTime - stopTime) / (float) Math.max(maxDuration, 1));
    }

    private static float clamp(float value) {
        return value < 0.0F ? 0.0F : (value > 1.0F ? 1.0F : value);
    }
}
