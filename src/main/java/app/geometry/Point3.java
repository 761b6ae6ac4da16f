package app.geometry;

/**
 * A mutable size: a width and a height in floats.
 */
public class Point3 {
    public static final Point3 ZERO = new Point3();
    public static final Point3 EMPTY = new Point3();

    public float x;
    public float y;

    public Point3() {
    }

    public Point3(float width, float height) {
        this.x = width;
        this.y = height;
    }

    public static Point3 create() {
        return new Point3();
    }

    @Override
    public String toString() {
        return x + "x" + y;
    }
}
