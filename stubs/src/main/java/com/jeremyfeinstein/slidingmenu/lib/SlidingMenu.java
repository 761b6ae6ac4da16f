// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (called
// under obfuscated members: a() isMenuShowing, b(animate) showMenu, c the content view above with
// h(page, velocity, smooth, always) to move to the menu (0) or the content (1)). The menu lies
// behind on the left; showing it slides the content right by the menu's width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import menu.ClosedListener;
import menu.OpenedListener;

public class SlidingMenu extends RelativeLayout {
	public static final int LEFT = 0;
	/** Touch mode: the whole screen. */
	public static int e = 1;

	/** The content view above the menu. */
	public class CustomViewAbove extends FrameLayout {
		int page = 1;

		CustomViewAbove(Context context) {
			super(context);
		}

		/** setCurrentItemInternal: 0 shows the menu, 1 the content. */
		public void h(int item, int velocity, boolean smoothScroll, boolean always) {
			if (!always && item == page) {
				return;
			}
			page = item;
			float x = item == 0 ? behindWidth() : 0;
			if (smoothScroll) {
				animate().translationX(x).setDuration(250).withEndAction(SlidingMenu.this::notifyState).start();
			} else {
				setTranslationX(x);
				notifyState();
			}
		}
	}

	public final CustomViewAbove c;
	private final FrameLayout behind;
	private int behindWidth = -1;
	private int behindOffset;
	private int mode = LEFT;
	private int touchModeBehind;
	private float behindScrollScale;
	private boolean fadeEnabled;
	private int shadowWidth;
	private int shadowDrawable;
	private ClosedListener closedListener;
	private OpenedListener openedListener;
	private Object scrolledListener;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		c = new CustomViewAbove(context);
		addView(c, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	int behindWidth() {
		return behindWidth >= 0 ? behindWidth : Math.max(0, getWidth() - behindOffset);
	}

	void notifyState() {
		if (c.page == 0) {
			if (openedListener != null) {
				openedListener.onOpened();
			}
		} else if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The menu behind takes the width the content leaves it when slid open, from the first measure on.
		behind.getLayoutParams().width = behindWidth >= 0 ? behindWidth : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		behind.getLayoutParams().width = behindWidth();
		behind.requestLayout();
		if (c.page == 0) {
			c.setTranslationX(behindWidth());
		}
	}

	/** isMenuShowing */
	public boolean a() {
		return c.page == 0;
	}

	/** showMenu */
	public void b(boolean animate) {
		c.h(0, 0, animate, false);
	}

	public void setContent(View content) {
		c.removeAllViews();
		c.addView(content);
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	public View getMenu() {
		return behind.getChildAt(0);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behindWidth = -1;
		requestLayout();
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setOnClosedListener(ClosedListener listener) {
		closedListener = listener;
	}

	public void setOnOpenedListener(OpenedListener listener) {
		openedListener = listener;
	}

	/** Kept for the menu's scroll listener; this menu reports no scroll states. */
	public void setOnScrolledListener(Object listener) {
		scrolledListener = listener;
	}
}
