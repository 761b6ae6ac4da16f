/*
 * Bullet span with a 20-pixel gap that always draws its bullet 5 pixels from the left edge,
 * whatever margin position the layout passes in.
 */
package com.lansano.pearldroid.ui.pelnodor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.BulletSpan;

public class PTBulletSpan extends BulletSpan {

    public PTBulletSpan() {
	super(20);
    }


    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
	    int top, int baseline, int bottom, CharSequence text, int start,
	    int end, boolean first, Layout l) {
	// The incoming x is replaced by 5, so indentation or right-to-left layout offsets do not move
	// the bullet.
	super.drawLeadingMargin(c, p, 5, dir, top, baseline, bottom, text, start, end, first, l);
    }

}
