// Stand-in for androidx.recyclerview.widget.GridLayoutManager: rows in a fixed number of columns.
package androidx.recyclerview.widget;

public class GridLayoutManager extends RecyclerView.LayoutManager {
	private final int spanCount;

	public GridLayoutManager(int spanCount) {
		this.spanCount = spanCount;
	}

	@Override
	public int getSpanCount() {
		return spanCount;
	}
}
