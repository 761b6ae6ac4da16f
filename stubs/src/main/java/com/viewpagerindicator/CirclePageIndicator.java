// Stand-in for ViewPagerIndicator's com.viewpagerindicator.CirclePageIndicator: one solid circle per
// page of its pager's adapter, the current one in another colour. Given the pager, it listens to
// the pager's page changes itself and relays them to the listener the app gives it; with snap the
// current circle moves once a page is selected, else as the pages scroll.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.layout2.ScrollListener;
import com.lansano.view.PTViewPager;

public class CirclePageIndicator extends View implements ScrollListener {
	private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PTViewPager pager;
	private boolean snap;
	private ScrollListener pageChangeListener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		page.setColor(Color.LTGRAY);
		fill.setColor(Color.DKGRAY);
	}

	public void setViewPager(PTViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setOnPageChangeListener(ScrollListener listener) {
		pageChangeListener = listener;
	}

	@Override
	public void onItemSelected(int i) {
		if (snap) {
			currentPage = i;
			invalidate();
		}
		if (pageChangeListener != null) {
			pageChangeListener.onItemSelected(i);
		}
	}

	@Override
	public void onScrolled(float offset, int position, int pixels) {
		if (!snap) {
			currentPage = Math.round(position + offset);
			invalidate();
		}
		if (pageChangeListener != null) {
			pageChangeListener.onScrolled(offset, position, pixels);
		}
	}

	@Override
	public void onStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (12 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 3;
		float left = (getWidth() - (count - 1) * gap) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, y, radius, i == currentPage ? fill : page);
		}
	}
}
