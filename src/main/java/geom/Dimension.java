package geom;

/** A width and a height, in pixels: the part of the screen the graph view shows. */
public final class Dimension {
    public float width;
    public float height;

    public Dimension(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Dimension(" + width + ", " + height + ")";
    }
}
