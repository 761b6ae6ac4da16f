/*
 * Holds a mutable float pair with static helpers. add, subtract and scale build new points and
 * leave their inputs alone, while copy and set overwrite an existing point. Each factory returns a
 * fresh instance that callers may change. ZERO and defaultPivot are single shared instances, so a
 * write to their fields is seen everywhere.
 */
package app.geometry;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * A mutable 2D point (or size, or vector) in floats, used throughout the scene graph.
 */
public class Point2 {
    public static final Point2 ZERO = new Point2();
    /** Pivot used for scale changes that name none: the centre of the unit square. */
    public static final Point2 defaultPivot = new Point2(0.5F, 0.5F);

    public float x;
    public float y;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Point2 create() {
        return new Point2();
    }

    public static Point2 obtain() {
        return new Point2();
    }

    public static Point2 zero() {
        return new Point2();
    }

    public static Point2 origin() {
        return new Point2();
    }

    public static Point2 unitSize() {
        return new Point2(1.0F, 1.0F);
    }

    /** The size of the screen in pixels. */
    public static Point2 screenSize() {
        // System resources need no context, so this works without an activity; the values are in
        // pixels.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point2(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Writes into dest and returns it so calls can chain; passing the same point twice is
     * harmless.
     */
    public static Point2 copy(Point2 dest, Point2 src) {
        dest.x = src.x;
        dest.y = src.y;
        return dest;
    }

    public static Point2 add(Point2 a, Point2 b) {
        return new Point2(a.x + b.x, a.y + b.y);
    }

    public static Point2 subtract(Point2 a, Point2 b) {
        return new Point2(a.x - b.x, a.y - b.y);
    }

    public static Point2 scale(float factor, Point2 p) {
        return new Point2(factor * p.x, factor * p.y);
    }

    public static float dot(Point2 a, Point2 b) {
        return a.x * b.x + a.y * b.y;
    }

    /**
     * Exact float comparison: 0.0 equals -0.0, and a NaN coordinate makes points unequal, even to
     * themselves.
     */
    public static boolean areEqual(Point2 a, Point2 b) {
        return a.x == b.x && a.y == b.y;
    }


    public static boolean equals(Point2 a, Point2 b) {
        return areEqual(a, b);
    }

    public final void set(Point2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point2 && areEqual(this, (Point2) o);
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so (-0.0, 1) and (0.0, 1), which areEqual accepts, get
        // the same hash.
        return Float.floatToIntBits(x + 0.0F) * 31 + Float.floatToIntBits(y + 0.0F);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
