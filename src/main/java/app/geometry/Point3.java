package app.geometry;

/**
 * A mutable size: a width (x) and a height (y) in floats. A size is also a point, so a
 * rectangle's size can be read as either.
 */
public class Point3 extends Point2 {
    public static final Point3 ZERO = new Point3();
    public static final Point3 EMPTY = new Point3();

    public Point3() {
    }

    public Point3(float width, float height) {
        super(width, height);
    }

    public static Point3 create() {
        return new Point3();
    }

    @Override
    public String toString() {
        return x + "x" + y;
    }
}
