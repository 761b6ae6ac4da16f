/*
 * LinearLayout for the browser screens. Its dispatchDraw override only calls the parent and adds
 * no drawing of its own.
 */
package com.lansano.pearldroid.ui.add;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BrowserLinearLayout extends LinearLayout {

    public BrowserLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
