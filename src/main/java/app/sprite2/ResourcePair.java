package app.sprite2;

/**
 * A pair of resource ids: xCoord for the normal state, yCoord for the pressed (excited) one, or
 * a fill and a stroke color. Pairs are values: equal when both ids are.
 */
public class ResourcePair {
    public final int xCoord;
    public final int yCoord;

    public ResourcePair(int xCoord, int yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    public static ResourcePair of(int xCoord, int yCoord) {
        return new ResourcePair(xCoord, yCoord);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourcePair && ((ResourcePair) o).xCoord == xCoord && ((ResourcePair) o).yCoord == yCoord;
    }

    @Override
    public int hashCode() {
        return xCoord * 31 + yCoord;
    }
}
