// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: rows in a fixed number of
// columns; checkForGaps lays the list out again.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
	private final int spanCount;

	public StaggeredGridLayoutManager(int spanCount) {
		this.spanCount = spanCount;
	}

	@Override
	public int getSpanCount() {
		return spanCount;
	}

	public boolean checkForGaps() {
		if (recyclerView == null) {
			return false;
		}
		recyclerView.requestLayout();
		return true;
	}
}
