/*
 * Bullet span with a 20-pixel gap before the text whose bullet is drawn 5 pixels further along x.
 */
package com.lansano.pearldroid.view.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.BulletSpan;

public class PTBulletSpan  extends BulletSpan {
   
	public PTBulletSpan() {
		super(20);
	}
   
	@Override
   public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
           int top, int baseline, int bottom, CharSequence text, int start, int end,
                               boolean first, Layout layout)
     {
       // The 5 is added regardless of dir, so the bullet always shifts right on screen.
       super.drawLeadingMargin(c, p, x+5, dir, top, baseline, bottom, text, start, end, first, layout);
     }
}
