package app.geometry;

/**
 * A mutable size: a width (x) and a height (y) in floats. A size is also a point, so a
 * rectangle's size can be read as either.
 */
public class Size extends Point2 {
    public static final Size ZERO = new Size();
    public static final Size EMPTY = new Size();

    public Size() {
    }

    public Size(float width, float height) {
        super(width, height);
    }

    public static Size create() {
        return new Size();
    }

    @Override
    public String toString() {
        return x + "x" + y;
    }
}
