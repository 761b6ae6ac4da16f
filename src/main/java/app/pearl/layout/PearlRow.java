package app.pearl.layout;

import scene.section.ControllerNode;
import scene.section.SectionNode;

import java.util.ArrayList;

/**
 * One row of the scene-graph layout: an optional section header followed by a grid of pearls.
 * <p>
 * {@code header} is null for a leading placeholder row. {@code top}, {@code topOffset} and
 * {@code height} are offsets from the top of the scene, set by {@link PearlLayout#layoutPearls()}.
 */
public final class PearlRow {
	public ArrayList<ControllerNode> rowPearls;
	public SectionNode               header;
	public float                top;
	public float                height;
	public int                  index;

	public PearlLayout layout;
	public float topOffset = 0;
	/** Offset from the top of the scene of the bottom of the row's last grid line. */
	public float bottom;

	public PearlRow(SectionNode folder, PearlLayout layout) {
		header = folder;
		rowPearls = new ArrayList<ControllerNode>();
		this.layout = layout;
	}

	// row without header; the caller sets the pearl list and layout
	public PearlRow() {
	}

	public int columnCount() {
		// The host layout's zoom ratio is used as the pearl width multiplier.
		return layout.columnCount(layout.viewWidth(), layout.host.treeLayout.zoomRatio());
	}

	public int visiblePearlCount() {
		int columns = columnCount();
		// Number of pearls on the first grid line.
		return (rowPearls.size() > columns) ? columns : rowPearls.size();
	}

	public float pearlTop(int index) {
		final float pearlWidth = layout.pearlHeightFor(layout.viewWidth());
		// Offset of the middle of the gap below grid line index. Line i spans 1.13w * i to 1.13w *
		// i + w below topOffset.
		return 1.13F * pearlWidth * (index + 1) - pearlWidth * 0.13F * 0.5F + topOffset;
	}

	public ControllerNode pearlAt(int index) {
		return index < rowPearls.size() ? rowPearls.get(index) : null;
	}

	public PearlRow previousRow() {
		final int index = this.index - 1;
		// Returns null for the first row.
		return (index < layout.rows.size() && index >= 0) ? layout.rows.get(index) : null;
	}

	public int rowCount() {
		int columns = columnCount();
		int pearlCount = rowPearls.size();
		int rem = pearlCount % columns;
		// Ceiling division; columnCount is at least minColumns, so it is never zero.
		return pearlCount / columns + (rem == 0 ? 0 : 1);
	}

	public boolean isFolded() {
		// True only for rows with a header whose hasSectionContent holds; a placeholder row is
		// never folded.
		return header != null ? header.hasSectionContent() : false;
	}

	public boolean isPlaceholder() {
		return header == null;
	}

	/** A row under a section header (not the leading placeholder row). */
	public boolean isSectionHead() {
		return header != null;
	}

	/** Pearls on the row's last grid line. */
	public int getLastRowColumnCount() {
		int lines = rowCount();
		return lines == 0 ? 0 : rowPearls.size() - (lines - 1) * columnCount();
	}
}
