package app.pearl.layout;

import app.core.SessionManager;
import app.geometry.Point2;
import app.geometry.Rectangle;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import ui.FragmentHost;

/**
 * Where a dragged section would go in the pearl grid: before a row (before) or inside it, at grid
 * line rowIndex, between the pearls previous and next, under section; bounds is the line its
 * separator is drawn in and position the place of the new section. visible is set once the merge
 * indicator shows.
 */
public final class PearlInsertion {
	public int rowIndex;
	public boolean before;
	public boolean visible;
	public FollowerSection section;
	public ControllerNode previous;
	public ControllerNode next;
	public Rectangle bounds;
	public Point2 position;

	/**
	 * Grid line line of row holds no pearl, once the dragged pearl (at dstColPos of dstRow) has
	 * left it.
	 */
	public static boolean isNextRowEmpty(int line, PearlRow row, PearlRow dstRow, int dstColPos, boolean multiSelection,
			PearlRow nextRow, FragmentHost dstRange) {
		int count = row.rowPearls.size();
		if (dstRow == row && dstColPos >= 0 && dstColPos < count) {
			count--;
		}
		return line * row.columnCount() >= count;
	}

	/**
	 * Pearls on grid line line of row, the dragged pearl (at dstRange of dstRow) left out.
	 */
	public static int getZoneColumnCount(int line, FragmentHost dstRange, PearlRow row, PearlRow nextRow, PearlRow dstRow,
			boolean multiSelection) {
		if (row == null || line < 0) {
			return 0;
		}
		int columns = row.columnCount();
		int onLine = Math.max(0, Math.min(columns, row.rowPearls.size() - line * columns));
		if (dstRow == row && dstRange != null && dstRange.row == line && onLine > 0) {
			onLine--;
		}
		return onLine;
	}

	/** x falls over the first columnCount columns of the grid. */
	public static boolean fits(int columnCount, float x) {
		PearlLayout layout = SessionManager.instance.mediaManager.treeLayout;
		float step = 1.13F * layout.pearlHeightFor(layout.viewWidth());
		return columnCount > 0 && x < layout.sideMargin() + columnCount * step;
	}
}
