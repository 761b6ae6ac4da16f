/*
 * A RelativeLayout that can swallow every touch meant for its children and reports touches to two
 * JsCallbacks. While eatClicks is true, onInterceptTouchEvent claims every gesture, so children
 * get none. touchListener hears each ACTION_DOWN either way. noInterceptListener gets this
 * layout's own clicks, but only while eatClicks is false.
 */
package com.lansano.pearldroid.ui.note;

import util.cache.JsCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ClickEatingRelativeLayout extends RelativeLayout implements  View.OnClickListener {
	public boolean eatClicks = false;
	public JsCallback touchListener;
	public JsCallback noInterceptListener;
	/** Set by the note editor while it shows its content full screen. */
	public boolean fullscreen;

	public ClickEatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Registering itself also makes the layout clickable, so taps that reach it produce
		// onClick.
		setOnClickListener(this);
		
	}
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean r = eatClicks;
		if (touchListener!=null && ev.getAction()==MotionEvent.ACTION_DOWN){
			touchListener.accept(ev);
		}
	    return r;
	}
	/**
	 * Called only on a click that no child view handles
	 */
	@Override
	public final void onClick(View v) {
		// Intercepted gestures go to this layout's own onTouchEvent and can fire a click here, and
		// the eatClicks check keeps those clicks from reaching noInterceptListener.
		if (noInterceptListener!=null && !eatClicks){
			noInterceptListener.accept(v);
		}
		
	}
	public void setOnTouchEvent(JsCallback listener){
		this.touchListener  = listener;
	}

	public void setOnTouchNoInterceptEvent(JsCallback l) {
		noInterceptListener = l;
		
	}
}
