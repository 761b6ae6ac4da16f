/*
 * A LinearLayout that hands its intercept decision to an externally set TouchInterceptor, which
 * can call interceptTouchEventSuper to get the default LinearLayout answer.
 */
package com.lansano.pearldroid.ui.nodeinfo.util;

import android.widget.LinearLayout;

import touch.TouchInterceptor;

public final class LinearLayoutCustom extends LinearLayout{
	
	public TouchInterceptor touchEventInterceptor;

	public LinearLayoutCustom(android.content.Context context, android.util.AttributeSet attrs){
        super(context, attrs);
    }
	@Override
	public final boolean onInterceptTouchEvent(android.view.MotionEvent ev){
		// The interceptor must be set before touches arrive, or this throws NullPointerException.
		return touchEventInterceptor.interceptTouchEvent(ev);
	}
	
	public void setTouchEventInterceptor(TouchInterceptor touchInterceptor) {
		this.touchEventInterceptor = touchInterceptor;
	}
	
	public final boolean interceptTouchEventSuper(android.view.MotionEvent ev){
		return super.onInterceptTouchEvent(ev);
	}
}
