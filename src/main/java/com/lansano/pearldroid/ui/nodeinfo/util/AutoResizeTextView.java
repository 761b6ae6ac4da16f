package com.lansano.pearldroid.ui.nodeinfo.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import styleable0.ExtraStyleable;

import app.database.PearlUtils;

import touch.OnResizeListener;

/**
 * Shrinks its text in 2px steps, down to minTextSize, until the text fits the laid-out height and
 * its widest space-separated word fits the width. At the minimum size it can truncate with "...".
 * Each new text starts again from originalTextSize.
 */
public class AutoResizeTextView extends TextView{

	public boolean needsResize = false;
	public float maxTextSize = 0;
	public float minTextSize = 14;
	public float originalTextSize ;
	public float lineSpacingMultiplier = 1.0f;
	public float lineSpacingExtra = 0.0f;
	public boolean addEllipsis = true;
	public boolean alignBottom = false;

	public AutoResizeTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		final TypedArray a = context.obtainStyledAttributes(attrs, ExtraStyleable.attrsExtra);

		final int N = a.getIndexCount();

		for (int i = 0; i < N; ++i) {
			final int attr = a.getIndex(i);
			// first attribute of the styleable: align text to the bottom
			if (attr == 0) {
				alignBottom = a.getBoolean(attr, false);
			}
		}
	
		a.recycle();

		// This is read after the superclass has applied the XML attributes, so the declared size
		// becomes the starting size.
		originalTextSize = this.getTextSize();
	}

	/**
	 * Value by which we represent that maximum font size.
	 * 
	 * @return text size in pixels
	 */
	public float getMaxTextSize() {
		return maxTextSize;
	}

	/**
	 * Value by which we represent that maximum font size
	 * 
	 * @param maxTextSize text size in pixels
	 * @see TextView#setTextSize(int, float)
	 */
	public void setMaxTextSize(final float maxTextSize) {
		this.maxTextSize = maxTextSize;
		requestLayout();
		invalidate();
	}

	/**
	 * Value by which we represent that minimum font size
	 * 
	 * @return text size in pixels
	 */
	public float getMinTextSize() {
		return minTextSize;
	}

	/**
	 * Set the value of minimum font size
	 * 
	 * @param minTextSize text size in pixels
	 * @see TextView#setTextSize(int, float)
	 */
	public void setMinTextSize(final float minTextSize) {
		this.minTextSize = minTextSize;
		requestLayout();
		invalidate();
	}

	/**
	 * Resize listeners are ignored.
	 * @param listener
	 */
	public void setOnResizeListener(final OnResizeListener listener) {
	}
	
	/**
	 * Check to see if text is adding "..." when it does not fit the view 
	 * @return true if text that does not fit is truncated and ends with "..."
	 */
	public boolean getAddEllipsis(){
		return addEllipsis;
	}
	/**
	 * If set to true then text that does not fit in the view will be truncated and have ... 
	 * @param addEllipsis
	 */
	public void setAddEllipsis(final boolean addEllipsis){
		this.addEllipsis = addEllipsis;
	}

	/**
	 * This is our own custom setTextSize that calls super.setTextSize
	 * 
	 * @param size
	 */
	@Override
	public void setTextSize(final float size) {
		super.setTextSize(size);
		originalTextSize = getTextSize();
	}

	@Override
	public final void setTextSize(final int unit, final float size) {
		super.setTextSize(unit, size);
		originalTextSize = getTextSize();
	}




	@Override
	public final void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

		if (changed || needsResize) {

			// The limits exclude compound padding, which is padding plus any compound drawables.
			int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			final int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();

			resizeText(widthLimit, heightLimit);

		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// This only sets a flag; the resize itself runs on the next onLayout.
		if (w != oldw || h != oldh) {
			needsResize = true;
		}
	}
	/**
	 * When text changes, set the force resize flag to true and reset the text
	 * size to its original value
	 */
	@Override
	public final void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		needsResize = true;
		if (originalTextSize > 0) {
			// Restoring the size lets shorter new text grow back, and tying the max to it caps
			// growth at that size.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			maxTextSize = originalTextSize;
		}
	}

	/**
	 * Resize the text to fit the given width and height
	 */
	private void resizeText(final int width, final int height) {
		
		final CharSequence text = getText();
		PearlUtils.toLogString("resizeText",text,width,height);

		// Do not resize if the view does not have dimensions or there is no
		// text or no original text size
		if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
			return;
		}

		// Get the text view's paint object
		final TextPaint textPaint = new TextPaint(getPaint());

		// Start from the original text size
		float targetTextSize = originalTextSize;
		

		// If we have a max text size, then the text size must be <= the max text size
		if (maxTextSize > 0) {
			// With an original size of 24 and a max of 18, fitting starts at 18.
			targetTextSize = Math.min(originalTextSize, maxTextSize);
		}

		// Get the required text height
		textPaint.setTextSize(targetTextSize);
		
		int textHeight = getTextHeight(text, textPaint, width, targetTextSize);
		

		
		//check if longest word fits on a line
		int maxWordWidth = measureMaxWordWidth(text,textPaint,targetTextSize);
	

		// Until we either fit within our text view or we had reached our min
		// text size, incrementally try smaller sizes
		while (((textHeight > height) || (maxWordWidth > width)) && targetTextSize > minTextSize) {
			PearlUtils.toLogString("try size",targetTextSize,"->",maxWordWidth,textHeight);
	
			// With a start of 19 and a min of 14, the sizes tried are 17, 15, then 14.
			targetTextSize = Math.max(targetTextSize - 2, minTextSize);
			textPaint.setTextSize(targetTextSize);
			textHeight = getTextHeight(text, textPaint, width, targetTextSize);
			maxWordWidth = measureMaxWordWidth(text,textPaint,targetTextSize);

		}
		// Text is truncated only when it is still too tall at the minimum size; overflowing the
		// width alone never truncates.
		if (addEllipsis &&  (targetTextSize == minTextSize) && (textHeight > height)) {
			// Make sure that the text is truncated to fit within the available
			// height
			final StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
					lineSpacingExtra, false);

			final int lineCount = layout.getLineCount();
			if (lineCount > 0) {

				// The line at the height limit is partly cut off, so the one above it is the last
				// fully visible line. A result below 0 means no line fits, and the text is
				// cleared.
				final int lastLine = layout.getLineForVertical(height) - 1;

				if (lastLine < 0) {
					setText("");
				} else {

					final int start = layout.getLineStart(lastLine);
					int end = layout.getLineEnd(lastLine);
				
					float lineWidth = layout.getLineWidth(lastLine);
					final float ellipseWidth = textPaint.measureText("...");

					// Characters are dropped from the end of that line until the line plus "..."
					// fits the width.
					while (width < (lineWidth + ellipseWidth)) {
						lineWidth = textPaint.measureText(text.subSequence(start, --end).toString());

					}
					setText(text.subSequence(0, end) + "...");
				}
			}
		}

		// Set the text size to the target and reapply the line spacing
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
		PearlUtils.toLogString("targetTextSize",targetTextSize);

		// The stored spacing values are reapplied after the size change.
		setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		needsResize = false;
	}

	/**
	 * Returns the width in pixels, rounded up, of the widest run between single spaces. It also
	 * sets the paint size. Consecutive spaces produce empty tokens of width 0.
	 */
	public static int measureMaxWordWidth(CharSequence text, TextPaint textPaint, float targetTextSize) {
		textPaint.setTextSize(targetTextSize);
		//split position
		//measure each word width
		float widestWordWidth = 0;
		String str = text.toString();
		String delims = " ";
		String[] tokens = str.split(delims);
		for (int i=0; i<tokens.length; i++ ){
			float w = textPaint.measureText(tokens[i]);
			if (w > widestWordWidth){
				widestWordWidth = w;
			}
				
		}

		
		return (int) Math.ceil(widestWordWidth);
	}

	/**
	 * Returns the height of the source wrapped at width, using this view's line spacing; the paint
	 * already carries the size.
	 */
	private int getTextHeight(final CharSequence source, final TextPaint paint, final int width, final float textSize) {
		final StaticLayout layout = new StaticLayout(source, paint, width,  Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

		return layout.getHeight();
	}

	/**
	 * Draw the text vertically aligned 
	 */
	@Override
	public final void onDraw(final Canvas canvas) {
		if (alignBottom) {
			// This shifts the canvas by the text size minus the line height. When lines are taller
			// than the text size, the text moves up by the difference.
			final float paddingTop = getTextSize() - getLineHeight();
			canvas.translate(0, paddingTop);
		}
		super.onDraw(canvas);
	}
}
