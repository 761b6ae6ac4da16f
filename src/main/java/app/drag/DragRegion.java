/*
 * Square tap area centred on a drag's start position, 45 × scale2 wide and divided by the graph
 * layer's uniform scale, together with its creation time; handlers set moved when the node leaves
 * it.
 */
package app.drag;

import app.graph.VisualGraph;
import app.belravo.VisualGraphView;
import app.geometry.Point2;
import app.geometry.Rectangle;

public final class DragRegion
{
    public boolean moved;
    public final Rectangle bounds;
    public final long startTime;
    public DragRegion( VisualGraph context, Point2 startPosition )
    {
        this.bounds = Rectangle.create();
        // Example: scale2 1 and uniform scale 1.5 give a side of 30, so a start at (100, 50) spans
        // 85 to 115 by 35 to 65.
        float regionSize = 45.0f * VisualGraphView.scale2 / context.view.graphLayer.getUniformScale();
        float halfSize = regionSize * 0.5f;
        float x = startPosition.x - halfSize;
        float y = startPosition.y - halfSize;
        this.bounds.set(x, y, regionSize, regionSize);
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public String toString()
    {
        return DragRegion.class.getName();
    }
}
