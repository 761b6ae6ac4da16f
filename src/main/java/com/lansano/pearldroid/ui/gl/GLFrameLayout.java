/*
 * Draws its children like a FrameLayout, but any Exception thrown while drawing them is caught and
 * handed to PearlUtils.logSerializable instead of leaving the draw pass.
 */
package com.lansano.pearldroid.ui.gl;

import app.database.PearlUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class GLFrameLayout extends FrameLayout {
    public GLFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception exception) {
            PearlUtils.logSerializable(exception);
        }
    }
}
