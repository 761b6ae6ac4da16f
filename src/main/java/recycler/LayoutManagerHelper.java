package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A layout manager that reads the rows and the padding of the recycler view it lays out. */
public class LayoutManagerHelper extends RecyclerView.LayoutManager {
    public RecyclerView view;
    /** The recycler view's size at the last layout. */
    public int width;
    public int height;

    /** The adapter position of a row's view, or -1 when it is no row. */
    public static int getPosition(View child) {
        ItemHolder holder = RecyclerView.H(child);
        return holder == null ? -1 : holder.position;
    }

    public int getChildCount() {
        return view == null ? 0 : view.getChildCount();
    }

    public View getChildAt(int index) {
        return view == null ? null : view.getChildAt(index);
    }

    public View childAt(int index) {
        return getChildAt(index);
    }

    public int getPaddingLeft() {
        return view == null ? 0 : view.getPaddingLeft();
    }

    public int getPaddingRight() {
        return view == null ? 0 : view.getPaddingRight();
    }

    public int topPadding() {
        return view == null ? 0 : view.getPaddingTop();
    }

    public int bottomPadding() {
        return view == null ? 0 : view.getPaddingBottom();
    }
}
