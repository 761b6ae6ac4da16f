package app.pearl.layout;

import scene.section.ControllerNode;

import app.geometry.Point2;

import java.util.List;

/**
 * Result of {@link PearlLayout#computeDropTarget(Point2)}.
 * <p>
 * {@code precedingIndex} and {@code overflownIndex} bracket the drop in {@code rowPearls}.
 * {@code precedingIndex == -1} means the drop lands before the first pearl of the row;
 * {@code atEnd} is set when the drop lies past the last pearl and starts a new grid line.
 */
public final class PearlDropTarget {
	public final PearlRow              row;
	public final List<ControllerNode> rowPearls;
	public final int                precedingIndex;
	public final int                overflownIndex;
	public final int                columnCount;
	/**
	 * Drop offset from nextPearl's centre, or x at ±1000 when the drop is beyond the row's ends.
	 */
	public final Point2             point;
	public final float              pearlWidth;
	public final ControllerNode headPearl;
	public final ControllerNode nextPearl;
	/**
	 * computeDropTarget fills this with its insertion slot: the nearest grid-line boundary, at
	 * least 0.
	 */
	public final int                columnIndex;
	/**
	 * The constructor never sets this, so it stays false unless assigned; the wrap result computed
	 * for a drop is carried in atEnd.
	 */
	public boolean              wrapped;
	public final boolean            atEnd;
	/** The grid line of the row that the drop falls on. */
	public final int                rowIndex;

	public PearlDropTarget(PearlRow row, List<ControllerNode> list, int precedingIndex, int overflownIndex, int columnCount, Point2 point, float pearlWidth, ControllerNode headPearl, ControllerNode nextPearl, int columnIndex, boolean atEnd) {
		this.row = row;
		this.rowPearls = list;
		this.precedingIndex = precedingIndex;
		this.overflownIndex = overflownIndex;
		this.columnCount = columnCount;
		this.point = point;
		this.pearlWidth = pearlWidth;
		this.headPearl = headPearl;
		this.nextPearl = nextPearl;
		this.columnIndex = columnIndex;
		this.atEnd = atEnd;
		this.rowIndex = columnCount > 0 ? Math.max(precedingIndex, 0) / columnCount : 0;
	}
}
