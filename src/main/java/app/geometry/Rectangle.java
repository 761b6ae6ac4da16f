/*
 * Stores a rectangle as an origin point and a Size, both created by the constructor. set rewrites
 * their fields in place rather than replacing them, so references held to origin or size stay
 * current.
 */
package app.geometry;

/**
 * An axis-aligned rectangle given by its origin (top-left corner) and its size.
 */
public class Rectangle {
    public Point2 origin;
    public Size size;

    public Rectangle() {
        this(0.0F, 0.0F, 0.0F, 0.0F);
    }

    public Rectangle(float x, float y, float width, float height) {
        origin = new Point2(x, y);
        size = new Size(width, height);
    }

    public final void set(float x, float y, float width, float height) {
        origin.x = x;
        origin.y = y;
        size.x = width;
        size.y = height;
    }

    public static Rectangle create() {
        return new Rectangle();
    }

    public static Rectangle empty() {
        return new Rectangle();
    }

    public static Rectangle zero() {
        return new Rectangle();
    }

    /** Whether the point lies in the rectangle, edges included. */
    public static boolean contains(Rectangle rect, Point2 point) {
        // Edges count as inside: for a 10x10 rectangle at (0,0), the point (10,10) is contained.
        return point.x >= rect.origin.x && point.x <= rect.origin.x + rect.size.x
                && point.y >= rect.origin.y && point.y <= rect.origin.y + rect.size.y;
    }


    /** Whether the two rectangles overlap. */
    public static boolean intersects(Rectangle a, Rectangle b) {
        // Strict comparisons, so rectangles that only share an edge do not intersect: (0,0,10,10)
        // and (10,0,5,5) give false.
        return a.origin.x < b.origin.x + b.size.x && b.origin.x < a.origin.x + a.size.x
                && a.origin.y < b.origin.y + b.size.y && b.origin.y < a.origin.y + a.size.y;
    }

    @Override
    public String toString() {
        return "[" + origin + " " + size + "]";
    }
}
