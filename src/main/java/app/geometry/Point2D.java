package app.geometry;

/**
 * A pair of small ints that travels with a navigation or an opening request: where it came
 * from and how it should be shown.
 */
public class Point2D {
    public int x;
    public int y;

    public Point2D() {
    }

    public Point2D(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
