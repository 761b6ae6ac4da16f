package app.sprite2;

/**
 * A pair of resource ids: xCoord for the normal state, yCoord for the pressed (excited) one, or
 * a fill and a stroke color. Pairs are values: equal when both ids are.
 */
public class Point2 {
    public final int xCoord;
    public final int yCoord;

    public Point2(int xCoord, int yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    public static Point2 of(int xCoord, int yCoord) {
        return new Point2(xCoord, yCoord);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point2 && ((Point2) o).xCoord == xCoord && ((Point2) o).yCoord == yCoord;
    }

    @Override
    public int hashCode() {
        return xCoord * 31 + yCoord;
    }
}
