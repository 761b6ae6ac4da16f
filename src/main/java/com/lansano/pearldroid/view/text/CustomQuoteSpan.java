package com.lansano.pearldroid.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;

import debug.DebugLog;

import platform.ScreenInfo;

import bitmap.BitmapUtils;

/**
 * Span that both recolors the quoted text and draws its left margin: a vertical stripe plus, on
 * the quote's first line, a round avatar.
 */
public final class CustomQuoteSpan extends ForegroundColorSpan implements LeadingMarginSpan {

	public final String label;
	public final int color;
	
	public boolean compact = false;
	public boolean highlighted = false;
	public int spacing = 0;
	public int offset = 0;
	
	public final static int stripeWidth;
	public final static int marginWidthDefault;
	public final static int marginWidthCompact;
	public final static int gapWidthDefault;
	public final static int gapWidthCompact;
	
	public Bitmap avatar;
	public Integer lastTop;

	public String authorName;

	public String sourceUrl;

	public String sourceTitle;
		
	static {
		final float d = ScreenInfo.density;
		stripeWidth = (int) (1 * d);
		marginWidthDefault = (int) (35 * d);
		gapWidthDefault = (int) (15 * d);
		marginWidthCompact = (int) (20 * d);
		gapWidthCompact = (int) (5 * d);
	}
	public CustomQuoteSpan(String label){
		super(Color.parseColor("#5c5c5c"));
		// get colors
		color = Color.parseColor("#5c5c5c");
		this.label = label;
	}
	
	/**
	 * Null or blank input is ignored and keeps any previous name.
	 */
	public void setAuthorName(String authorName) {
		if (authorName != null && !authorName.trim().isEmpty()) {
			this.authorName = authorName;
		}
		
	}

	public CustomQuoteSpan() {
		super(Color.parseColor("#5c5c5c"));
		// get colors
		color = Color.parseColor("#5c5c5c");
		label = null;
	}
	/**
	 * Only label, avatar, source and author are carried over; compact, highlighted, spacing,
	 * offset and lastTop start fresh in the copy.
	 */
	public CustomQuoteSpan copy() {
		CustomQuoteSpan quote = new CustomQuoteSpan(label);
		quote.avatar = avatar;
		quote.sourceUrl = sourceUrl;
		quote.sourceTitle = sourceTitle;
		quote.setAuthorName(authorName);
		return quote;
	}

	/**
	 * Get the current margin width, depending on if this is a compact quote
	 * 
	 * @return the margin width, in pixels
	 */
	public int getMarginWidth() {
		return compact ? marginWidthCompact : marginWidthDefault;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,	int baseline, int bottom,
			CharSequence text, int start, int end,
			boolean first, Layout layout) {

		// The Paint is shared with text drawing, so style and color are saved here and restored at
		// the end.
		Paint.Style style = p.getStyle();
		int oldcolor = p.getColor();

		p.setStyle(Paint.Style.FILL);
		p.setColor(color);

		// Multiplying by dir makes the stripe grow leftward when dir is -1 (right-to-left).
		c.drawRect(x + dir * getMarginWidth(),
				top,
				x + dir * (getMarginWidth() + stripeWidth),
				bottom,
				p);

		int margin = 0;
		DebugLog.toLogString("CustomQuoteSpan", "Draw Quote",top, lastTop, first, this);
		int x0 = margin + x;
		int y0 = compact ? 1 : 0;
		// Avatar side length: 16 dp when compact, otherwise 22 dp.
		int decal = (int) (ScreenInfo.density*(compact?16:22));

		// Later lines of the same quote have a larger top and skip this block, so the avatar is
		// drawn only once. A redraw starting at the same or a higher top resets lastTop.
		if (lastTop == null || lastTop.intValue() >= top) {
			lastTop = Integer.valueOf(top);
			if (avatar != null) {
					DebugLog.toLogString("CustomQuoteSpan","Draw Avatar",top, lastTop, first, this);
					Bitmap originalBitmap = BitmapUtils.resize(avatar, decal);
					
					// This is the bitmap you end up with.
					Bitmap circleBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),	Bitmap.Config.ARGB_8888);
		
					// Initialize a new Canvas to draw the circular bitmap on.
					Canvas tempCanvas = new Canvas(circleBitmap);
		
					// And a new Paint to draw the circle and the masked bitmap.
					Paint mPaint = new Paint();
					Rect mRector = new Rect(0, 0, originalBitmap.getWidth(),	originalBitmap.getHeight());
					mPaint.setAntiAlias(true);
		
					// Initialize the whole canvas to transparent, but draw a
					// filled circle in it.
					tempCanvas.drawARGB(0, 0, 0, 0);
					mPaint.setColor(0xff424242);
					// Draw a filled circle.
					tempCanvas.drawCircle(
							originalBitmap.getWidth() / 2,
							originalBitmap.getHeight() / 2,
							originalBitmap.getWidth() / 2, mPaint);
		
					// The classic Porter-Duff paint mode. Only overlapping parts
					// of the bitmap will be drawn.
					mPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_IN));
		
					// Here, we actually draw the bitmap.
					tempCanvas.drawBitmap(originalBitmap, mRector, mRector,	mPaint);
		
					// The bitmap result is now stored in the second bitmap.
					c.drawBitmap(circleBitmap, x0, top+y0, p);
			}

		}

		p.setStyle(style);
		p.setColor(oldcolor);
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// Total indent of the text; with the defaults at density 2 this is 70 + 2 + 30 = 102 px.
		return getMarginWidth() + stripeWidth + (compact ? gapWidthCompact: gapWidthDefault);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Uses the color field rather than the superclass color.
		ds.setColor(color);
	}


}
