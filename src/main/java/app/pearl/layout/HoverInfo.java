package app.pearl.layout;

import app.geometry.Rectangle;
import scene.section.ControllerNode;

/**
 * Where a dragged section hovers: between the pearls first and second (either may be null at a
 * row's end), and the bounds its separator is drawn in.
 */
public final class HoverInfo {
	public final ControllerNode first;
	public final ControllerNode second;
	public final Rectangle bounds;

	public HoverInfo(ControllerNode first, ControllerNode second, Rectangle bounds) {
		this.first = first;
		this.second = second;
		this.bounds = bounds;
	}
}
