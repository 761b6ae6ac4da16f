package com.lansano.view;

import app.layout2.ScrollListener;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import ui.pager.PagerAdapter;

/**
 * Horizontal pager: one page per adapter position, side by side with pageMargin between them,
 * the current one filling the view. The adapter makes the page, the current one and its two
 * neighbours, whose views it adds to this pager; a swipe or a fake drag moves to the next or
 * previous page and the listener hears the scroll and the selection.
 */
public class PTViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public PagerAdapter adapter;
    public int currentItem;
    public int pageMargin;
    public ScrollListener pageChangeListener;
    /** True while the pages wait for the pager to be attached before being made. */
    public boolean populatePending;
    /** True when the last page change came from the user's finger rather than from code. */
    public boolean fromUser;
    public final SparseArray items = new SparseArray();
    public final Scroller scroller;
    public final int touchSlop;
    public int scrollState;
    public boolean dragging;
    public boolean fakeDragging;
    public float downX;
    public float downY;
    public float lastX;

    public PTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** The old adapter's pages are removed before the new adapter makes its own. */
    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                adapter.destroyItem(items.keyAt(i), items.valueAt(i));
            }
            adapter.notifyDataSetChanged();
            items.clear();
            removeAllViews();
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        currentItem = 0;
        if (newAdapter != null) {
            populate();
        }
    }

    public void setOnPageChangeListener(ScrollListener listener) {
        pageChangeListener = listener;
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, 0, true, false);
    }

    public void setCurrentPage(int item, int velocity, boolean smoothScroll, boolean always) {
        setCurrentItemInternal(item, velocity, smoothScroll, always);
    }

    /**
     * Moves to the item, clamped to the adapter's range. The listener hears the selection only
     * when the item changes, or always when asked.
     */
    public void setCurrentItemInternal(int item, int velocity, boolean smoothScroll, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        int destX = item * pageWidth();
        if (smoothScroll && getWidth() > 0) {
            scroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, 300);
            setScrollState(SCROLL_STATE_SETTLING);
            invalidate();
        } else {
            scroller.abortAnimation();
            scrollTo(destX, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if ((changed || always) && pageChangeListener != null) {
            pageChangeListener.onItemSelected(item);
        }
        fromUser = false;
    }

    /**
     * Makes the current page and its neighbours, drops the others, and lets the adapter commit.
     * Waits while the pager has no window, as the fragment manager finds it through the activity
     * to add the page views.
     */
    public void populate() {
        if (adapter == null) {
            return;
        }
        if (getWindowToken() == null) {
            populatePending = true;
            return;
        }
        populatePending = false;
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < currentItem - 1 || position > currentItem + 1 || position >= count) {
                adapter.destroyItem(position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = Math.max(0, currentItem - 1); position <= Math.min(count - 1, currentItem + 1); position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        Object current = items.get(currentItem);
        if (current != null) {
            adapter.finishUpdate(current);
        }
        adapter.notifyDataSetChanged();
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (populatePending) {
            post(new Runnable() {
                @Override
                public void run() {
                    populate();
                }
            });
        }
    }

    public int pageWidth() {
        return getWidth() + pageMargin;
    }

    /** The adapter position whose page this view is, or -1. */
    public int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOf(child);
            if (position < 0) {
                continue;
            }
            int left = position * (width + pageMargin) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentItem * (width + pageMargin), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int pageWidth = pageWidth();
        if (pageChangeListener != null && pageWidth > 0) {
            int position = l / pageWidth;
            int pixels = l - position * pageWidth;
            pageChangeListener.onScrolled((float) pixels / pageWidth, position, pixels);
        }
    }

    public void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0 || fakeDragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    scrollByClamped(lastX - ev.getX());
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    fromUser = true;
                    settle(downX - ev.getX());
                }
                return true;
            default:
                return true;
        }
    }

    /** Scrolls by dx pixels, not past the first or the last page. */
    public void scrollByClamped(float dx) {
        int max = (adapter.getCount() - 1) * pageWidth();
        int x = (int) Math.max(0, Math.min(max, getScrollX() + dx));
        scrollTo(x, 0);
    }

    /** After a drag of dragged pixels (positive to the left): a third of a page turns it. */
    public void settle(float dragged) {
        int target = currentItem;
        if (dragged > getWidth() / 3f) {
            target++;
        } else if (dragged < -getWidth() / 3f) {
            target--;
        }
        setCurrentItemInternal(target, 0, true, true);
    }

    public boolean beginFakeDrag() {
        if (dragging) {
            return false;
        }
        fakeDragging = true;
        downX = getScrollX();
        scroller.abortAnimation();
        setScrollState(SCROLL_STATE_DRAGGING);
        return true;
    }

    /** Drags by xOffset pixels as a finger would: negative moves towards the next page. */
    public void fakeDragBy(float xOffset) {
        if (!fakeDragging || adapter == null) {
            return;
        }
        scrollByClamped(-xOffset);
    }

    public void endFakeDrag() {
        if (!fakeDragging) {
            return;
        }
        fakeDragging = false;
        settle(getScrollX() - downX);
    }
}
