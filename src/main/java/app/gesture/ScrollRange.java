package app.gesture;

/**
 * Per-axis bounds for GraphScroller: normalization span, overscroll center and converted graph
 * extents.
 */
public final class ScrollRange {
    public float minExtent;
    public float maxExtent;
    public float start;
    public float end;
    public float halfSize;
    public float center;

    @Override
    public final String toString() {
        return ScrollRange.class.getName();
    }
}
