// Stand-in for androidx.recyclerview.widget.RecyclerView: a list or grid that makes a row holder
// for each adapter position (recycler.RecyclerAdapter.onCreateViewHolder), binds it
// (onBindViewHolder) and lays the rows out in its layout manager's columns, top to bottom. Rows
// are bound when the adapter is set and when the item count changes; they are not recycled. The
// obfuscated members that the app's recycler helpers read are kept (g: the children, d: the
// recycler, e0: the state, n: the layout manager, J: the item animator, H(view): a view's holder).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import recycler.ItemAnimatorBase;
import recycler.ItemHolder;
import recycler.ItemRecycler;
import recycler.RecyclerAdapter;
import recycler.RecyclerHolder;
import recycler.RecyclerLayoutParams;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends ViewGroup {
	/** LayoutManager: how many columns the rows go in, and the adapter-change callbacks. */
	public static class LayoutManager {
		RecyclerView recyclerView;

		public int getSpanCount() {
			return 1;
		}

		public void onItemsAdded(int positionStart, int itemCount) {
			recyclerView.itemsChanged();
		}

		public void onItemsRemoved(int positionStart, int itemCount) {
			recyclerView.itemsChanged();
		}

		public void onItemsChanged(int positionStart, int itemCount) {
			recyclerView.itemsChanged();
		}

		public void onItemsMoved(int from, int to) {
			recyclerView.itemsChanged();
		}
	}

	/** State of the current layout pass. */
	public static class State {
		public boolean structureChanged;
	}

	private static final Map<View, Object> HOLDERS = new WeakHashMap<>();

	/** The children, as the child helper gives them. */
	public final ViewGroup g = this;
	/** The recycler of the app's recycler helpers; rows here are not recycled. */
	public ItemRecycler d;
	public final State e0 = new State();
	public LayoutManager n;
	/** The item animator, under its two names. */
	public Object J;
	public ItemAnimatorBase mItemAnimator;
	public boolean mPostedAnimatorCleanup;
	/** Item decorations and structure dirty, adapter updates pending. */
	public boolean h0, i0;
	/** Holders whose accessibility change waits for the layout pass. */
	public final ArrayList r0 = new ArrayList();
	private RecyclerAdapter adapter;
	private final ArrayList<RecyclerHolder> holders = new ArrayList<>();
	private boolean inLayout;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** getChildViewHolder for any view: the holder of a row, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T H(View view) {
		return view == null ? null : (T) HOLDERS.get(view);
	}

	/** attachViewToParent */
	public static void a(RecyclerView parent, View view, int index, ViewGroup.LayoutParams params) {
		parent.attachViewToParent(view, index, params);
	}

	/** detachViewFromParent */
	public static void b(RecyclerView parent, int index) {
		parent.detachViewFromParent(index);
	}

	/** getChildAdapterPosition of a holder, or -1. */
	public int E(RecyclerHolder holder) {
		return holders.indexOf(holder);
	}

	/** addAnimatingView: a holder's view stays a child while it animates. */
	public void e(ItemHolder holder) {
		if (holder.itemView.getParent() != this) {
			addView(holder.itemView);
		}
	}

	/** isComputingLayoutOrScrolling */
	public boolean K() {
		return inLayout;
	}

	/** postAnimationRunner */
	public void R() {
		postInvalidateOnAnimation();
	}

	/** exceptionLabel */
	public String x() {
		return " " + super.toString() + ", adapter:" + adapter + ", layout:" + n + ", context:" + getContext();
	}

	public void setLayoutManager(LayoutManager layout) {
		if (n != null) {
			n.recyclerView = null;
		}
		n = layout;
		if (layout != null) {
			layout.recyclerView = this;
		}
		requestLayout();
	}

	public LayoutManager getLayoutManager() {
		return n;
	}

	public void setAdapter(RecyclerAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		holders.clear();
		bindRows();
		requestLayout();
	}

	public RecyclerAdapter getAdapter() {
		return adapter;
	}

	void itemsChanged() {
		bindRows();
		requestLayout();
	}

	/** Makes a holder for each position that has none, drops the extra ones, binds the new ones. */
	private void bindRows() {
		int count = adapter == null ? 0 : adapter.getItemCount();
		while (holders.size() > count) {
			RecyclerHolder holder = holders.remove(holders.size() - 1);
			removeView(holder.itemView);
		}
		for (int position = holders.size(); position < count; position++) {
			RecyclerHolder holder = adapter.onCreateViewHolder(this);
			holder.ownerRecyclerView = this;
			holders.add(holder);
			HOLDERS.put(holder.itemView, holder);
			if (holder.itemView.getLayoutParams() == null) {
				holder.itemView.setLayoutParams(generateDefaultLayoutParams());
			}
			addView(holder.itemView);
			holder.position = position;
			adapter.onBindViewHolder(holder, position);
		}
	}

	private int columns() {
		return n == null ? 1 : Math.max(1, n.getSpanCount());
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new RecyclerLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (adapter != null && adapter.getItemCount() != holders.size()) {
			bindRows();
		}
		int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
		int columns = columns();
		int cellWidth = Math.max(0, width / columns);
		int height = 0;
		int rowHeight = 0;
		for (int i = 0; i < holders.size(); i++) {
			View child = holders.get(i).itemView;
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % columns == columns - 1 || i == holders.size() - 1) {
				height += rowHeight;
				rowHeight = 0;
			}
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(widthSpec),
				resolveSize(height, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		try {
			int columns = columns();
			int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
			int top = getPaddingTop();
			int rowHeight = 0;
			for (int i = 0; i < holders.size(); i++) {
				View child = holders.get(i).itemView;
				int left = getPaddingLeft() + (i % columns) * cellWidth;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
				if (i % columns == columns - 1) {
					top += rowHeight;
					rowHeight = 0;
				}
			}
			e0.structureChanged = false;
		} finally {
			inLayout = false;
		}
		r0.clear();
	}
}
