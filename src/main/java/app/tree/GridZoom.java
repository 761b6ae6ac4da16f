package app.tree;

import app.pearl.layout.PearlLayout;

/**
 * Columns of the zoom preview grid. A tree's zoom level is a number of columns added to the base
 * count (TreeCustomParametersAmf.zoom, as PearlLayout applies it), kept within the layout's limits.
 */
public final class GridZoom {
	public static final int baseColumns = 3;
	public static final int defaultColumns = baseColumns;

	private GridZoom() {
	}

	/** Level 0 gives the base count; each level adds a column, each negative one removes one. */
	public static int columnsFor(int zoomLevel) {
		return Math.max(PearlLayout.minColumns, Math.min(PearlLayout.maxColumns, baseColumns + zoomLevel));
	}
}
