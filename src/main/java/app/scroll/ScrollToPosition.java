package app.scroll;

import android.widget.AbsListView;

/**
 * Posted to a list: scrolls it smoothly until the row at position shows.
 */
public final class ScrollToPosition implements Runnable {
    public final int position;
    public final AbsListView list;

    public ScrollToPosition(int position, AbsListView list) {
        this.position = position;
        this.list = list;
    }

    @Override
    public void run() {
        list.smoothScrollToPosition(position);
    }
}
