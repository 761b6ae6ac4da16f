/*
 * Wraps a string into lines and paints it into a bitmap. render first derives the width limit and,
 * from maxHeight, the line limit. It then splits the trimmed text word by word into at most
 * maxLines lines, ellipsizing the last one. Finally it paints the lines character by character
 * into per-line bitmaps that are copied onto the result, recording lineCount and textSize.
 * Subclasses change wrapping by overriding availableWidth and canBreakAt. setText resets the
 * lazily derived sizes when it replaces earlier text.
 */
package app.edito;

import static app.database.PearlUtils.logPair;
import static app.database.PearlUtils.logSerializablePair;
import static app.database.PearlUtils.logSingle;
import static app.database.PearlUtils.toLogString;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.geometry.Point2;
import app.geometry.Size;
import app.graph.node.Renderable;
import app.net2.Pair;
import app.belravo.VisualGraphView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TextLayout implements Renderable {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Overwritten by render whenever maxHeight is positive.
	 */
	public int maxLines = 100;
	/**
	 * A value of zero or less means no limit: render then makes lineWidth the whole text's width
	 * plus 1 and sets this to Integer.MAX_VALUE.
	 */
	public int maxWidth;
	public int maxHeight;
	public int height;
	public int lineWidth;
	public String text;
	public float fontSize;
	public int bottomPadding;
	public int lineCount;
	public final int lineHeight;
	public final float spaceWidth;
	public boolean truncated;
	public float extraSpacing;
	public boolean ellipsize;
	public final TextPaint paint = new TextPaint();
	public Point2 textSize;

	public TextLayout(String fontName, float sizePx) {
		Typeface typeface = null;
		if (fontName != null) {
			typeface = Typeface.createFromAsset(SessionManager.instance.application.getAssets(), "fonts/"+fontName);
		} else {
			typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		}
		fontSize = sizePx;
		// The raw size is replaced at once by the scaled one, so fontSize holds pixels at view
		// scale; render scales it again to measure the line pitch.
		this.fontSize = sizePx * VisualGraphView.scale2;
		paint.setTypeface(typeface);
		paint.setTextSize(this.fontSize);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setShadowLayer(1, 0, 1, Color.WHITE);
		// Ascent is negative, so this is the ascent's magnitude minus the descent: ascent -30 and
		// descent 8 give 22, and then extraSpacing is -0.4 × 22 = -8.8.
		lineHeight = (int) (-paint.ascent() - paint.descent());
		extraSpacing = getBaselineShift() * lineHeight;
		this.spaceWidth = paint.measureText(" ");
	}

	/**
	 * The base layout may break at any character; subclasses narrow this.
	 */
	public boolean canBreakAt(char[] chars, int pos) {
		return true;
	}

	public float availableWidth(final boolean isLastLine, final boolean isLastWord, float wordAdvance) {
		float availableWidth = maxWidth;
		if (isLastLine && ellipsize) {
			Character ellipsis = '\u2026';
			availableWidth -= paint.measureText(ellipsis.toString());
		}
		return availableWidth;
	}

	/**
	 * Amount of spacing between lines in percent of the lineHeight<br>
	 * Can be specified as negative value to have reduced spacing. 
	 */
	public float getBaselineShift() {
		return -0.4f;
	}
	
	public float getLineSpacing() {
		return  paint.getFontSpacing();
	}
	
	/**
	 * Font spacing plus the extra spacing; for example, spacing 40 and extra -8.8 give 31.2.
	 */
	public final float getLineAdvance() {
		return getLineSpacing() + extraSpacing;
	}

	/**
	 * 
	 * @param isLastLine true if the line will be drawn last
	 * @param isLastWord true if the word will be drawn last
	 * @param lineAdvance actual advance of the current line
	 * @param wordAdvance advance of the current word
	 * @return true if the line advance exceeds the available width
	 */
	public final boolean exceedsWidth(final boolean isLastLine, final boolean isLastWord, float lineAdvance, float wordAdvance) {
		float available = availableWidth(isLastLine, isLastWord, wordAdvance);
		return lineAdvance > available;
	}
	
	/** 
	 * @param i index of current line
	 * @param lineAdvance 
	 * @return true if maximum number of lines is reached
	 */
	public final boolean maxLinesReached(int i, float lineAdvance, float lineHeight) {
		// True at the last allowed index, or when a height limit is set and two more lines past
		// the current advance would reach the bottom padding. For example, with maxHeight 200,
		// padding 10 and line height 31, an advance of 130 gives 192 > 190.
		final boolean maxLinesReached = i == maxLines-1 || (maxHeight > 0 && ((lineAdvance + 2 * lineHeight) > (maxHeight - bottomPadding)));
		return maxLinesReached;
	}

	/** 
	 * @param lines amount of lines
	 * @return height for the specified amount of lines 
	 */
	public float heightForLines(int lines) {
		if (lines <= 0) {
			return 0;
		}
		// One ascent for the first line, one advance per further line, then descent and padding.
		// With ascent -30, descent 8, advance 31.2 and no padding, three lines give 30 + 62.4 + 8
		// = 100.4.
		float result = 0 + -paint.ascent();
		// because of baseline shift we have one line less advance than lineHeight
		result += (lines - 1) * this.getLineAdvance();
		result += paint.descent() + bottomPadding;
		Assertions.checkTrue(result > 0);
		return result;
	}

	public void setText(String text) {
		// Sizes are reset only when earlier text is replaced; the first call keeps the constructor
		// values, so a subclass may call setText before setting maxWidth.
		if (this.text != null) {
			truncated = false;
			textSize = null;
			maxWidth = -1; // lazy
			maxHeight = -1; // lazy
			height = -1; // lazy
		}
		this.text = text;
	}
	
	@Override
	public final Size getSize() {
		Size size = Size.EMPTY;
		// Empty until render has set a height or line width.
		if (height > 0 || lineWidth > 0) {
			size = new Size(lineWidth, height);
		}
		return size;
	}

	@Override
	public final Bitmap render() {
		final Float penStart = 0.0f;
		final String text = this.text;
		// initWidths
		if (maxWidth <= 0) {
			lineWidth = Math.round(1.f + paint.measureText(text));
			maxWidth = Integer.MAX_VALUE;
		}
		// Counts up while that many lines still fit, then steps back one. With heights 0, 42, 73.2
		// and 104.4 for maxHeight 80, the loop stops at 3 and maxLines becomes 2. A height too
		// small for one line falls back to 1.
		if (maxHeight > 0) {
			Assertions.checkTrue(maxHeight > 0);
			maxLines = 0;
			while (heightForLines(maxLines) <= maxHeight) {
				maxLines++;
			}
			maxLines--;
			if (!(maxLines > 0)) {
				logSerializablePair("invalid max lines", maxLines);
				maxLines = 1;
			}
		}
		if (lineWidth <= 0) {
			lineWidth = maxWidth;
		}
		toLogString("initWidths", maxWidth, lineWidth);
		Assertions.checkTrue(maxLines > 0);

		// splitString
		Assertions.checkNotNull(this.text);
		String remainingText = this.text.trim();
		final int maxLineCount = maxLines;
		toLogString("splitString", remainingText, maxLineCount);
		Assertions.checkTrue(maxWidth > 0);
		final List<String> strings = new ArrayList<String>();
		for (int i = 0; i < maxLineCount; i++) {
			boolean isLastLine = i == maxLineCount-1;
			String lineStr;
			if (remainingText.length() == 0) {
				lineStr = remainingText;
			} else {
				// space separated words of the first remaining line
				final List<String> words = Arrays.asList(Arrays.asList(remainingText.trim().split(LINE_SEPARATOR)).get(0).trim().split(" "));
				final StringBuilder line = new StringBuilder();
				float lineAdvance = 0;
				for (final Iterator<String> ii = words.iterator(); ii.hasNext();) {
					final String word = ii.next();
					final float wordAdvance = paint.measureText(word);
					// A word counts as last only when it is not also the first on the line.
					final boolean isLastWord = !ii.hasNext() && lineAdvance != 0;
					// When a word overflows on the last line, truncated is set. A word too long
					// for an empty line is cut to the longest prefix that fits, which can be
					// empty. On the last line an ellipsis is appended.
					if (exceedsWidth(isLastLine, isLastWord, lineAdvance + wordAdvance, wordAdvance)) {
						truncated = isLastLine;
						if (line.length() == 0) {
							int shrink = 0;
							for (int w = 0; w < word.length(); w++) {
								if (exceedsWidth(isLastLine, isLastWord, lineAdvance + paint.measureText(word.substring(0, w)), 0)) {
									break;
								}
								shrink = w;
							}
							line.append(word.substring(0, shrink));
						}
						if (isLastLine) {
							StringBuilder lineBuffer = new StringBuilder(line.toString().trim());
							lineBuffer.append('\u2026');
							line.replace(0, line.length(), lineBuffer.toString());
						}
						break;
					}
					line.append(word);
					lineAdvance += wordAdvance + spaceWidth;
					line.append(" ");
				}
				lineStr = line.toString().trim();
			}
			lineStr = lineStr.trim();
			if (lineStr.length() > 0) {
				strings.add(lineStr);
			}
			/* strip processed line */
			remainingText = remainingText.substring(Math.min(lineStr.length(), remainingText.length()), remainingText.length()).trim();
		}
		// Text still left after maxLines lines also marks the result truncated.
		truncated |= !TextUtils.isEmpty(remainingText);
		toLogString("result", strings, truncated);

		int lines = strings.size();
		// Empty text still gets the height of one line.
		lines = lines > 0 ? lines : 1;
		if (height <= 0) {
			height = (int) heightForLines(lines);
		}
		Assertions.checkTrue(height > 0);

		// drawSimpleText
		final Iterator<String> strings2 = strings.iterator();
		final StringBuilder text2 = new StringBuilder();
		while (strings2.hasNext()) {
			text2.append(strings2.next());
			if (strings2.hasNext()) text2.append("\n");
		}
		final String convertSimpleText = text2.toString();
		toLogString("convertSimpleText", strings, convertSimpleText);
		// drawText
		toLogString("constructBitmap with size", lineWidth, height, "for text", convertSimpleText);
		final Bitmap bitmap = Bitmap.createBitmap(lineWidth, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

		lineCount = 0;
		final float minCotInsSpace = 0;
		Pair linePen = new Pair(penStart, minCotInsSpace);
		float lineHeight = 0;
		Bitmap lineBitmap = null;
		Canvas lineCanvas = null;
		String st = "";
		float charAdvance = 0;
		char re = 0;
		float lastBaseLine = -1;

		final float originalTextSize = paint.getTextSize();
		// The line pitch is measured with the font enlarged by 1.25^1.5 ≈ 1.40, for example 28 px
		// becomes about 39.1 px. The paint is restored before drawing, and the pitch also serves
		// as the baseline inside each line bitmap.
		float scaleFactor = (float)Math.pow(1.25, 1.5);
		paint.setTextSize(fontSize * scaleFactor+0);
		final float dummyLineHeight = getLineAdvance();
		paint.setTextSize(originalTextSize);

		char[] textchars = convertSimpleText.toCharArray();
		// The loop runs one step past the end so the last line is flushed; drawing an ellipsis
		// also ends the stream on the next step.
		for (int i = 0; i <= textchars.length; i++) {
			boolean endOfStream = i == textchars.length || '\u2026' == re;
			if (!endOfStream) {
				char c = convertSimpleText.charAt(i);
				re = c;
				// A high surrogate followed by a low one is drawn as one string and its second
				// char skipped.
				if (Character.isHighSurrogate(c) && !endOfStream) {
					if (Character.isLowSurrogate(convertSimpleText.charAt(i+1))) {
						char charAt = convertSimpleText.charAt(i+1);
						st = ""+c+charAt;
						i++;
					} else {
						st = String.valueOf(c);
					}
				} else {
					st = String.valueOf(c);
				}
				charAdvance = paint.measureText(st);
				// replace the char by an ellipsis when it does not fit on the last line
				boolean ellipsizeLine = maxLinesReached(lineCount, (Float) linePen.second, lineHeight);
				if (exceedsWidth(ellipsizeLine, false, (Float) linePen.first + charAdvance, 0.0f) && ellipsizeLine && ellipsize) {
					toLogString("shouldEllipsize");
					st = String.valueOf('\u2026');
					charAdvance = paint.measureText(String.valueOf('\u2026'));
					re = '\u2026';
				}
			}
			
			boolean lastLine = maxLinesReached(lineCount, (Float) linePen.second, lineHeight);
			// A line is finished on a newline, on overflow where canBreakAt allows a break, or at
			// the end.
			if (re == '\n' || (exceedsWidth(lastLine, false, (Float) linePen.first + charAdvance, minCotInsSpace)
							&& !('\u2026' == re) 
							&& canBreakAt(textchars, i)) || endOfStream) {
				if (lineBitmap != null) {
					// Each finished line's y grows by its height minus the pitch. The first line
					// is also raised by the advance minus the ascent.
					linePen.second = lineHeight - dummyLineHeight + (Float) linePen.second;
					if (lineCount == 0) {
						linePen.second = (Float) linePen.second - (getLineAdvance() - -paint.ascent());
					}
					logSingle("drawing line");
					float lineBottom = (Float) linePen.second;
					final int maxHeigth = maxHeight;
					// A line that would pass maxHeight is not drawn; the text is marked truncated
					// and drawing stops.
					if (maxHeigth > 0 && lineBottom + lineHeight > maxHeigth) {
						truncated = true;
						logPair(convertSimpleText, "end of stream reached for");
						break;
					}
					canvas.drawBitmap(lineBitmap, 0, lineBottom, null);
					if (endOfStream) {
						logPair(convertSimpleText, "end of stream reached for");
						break;
					}
					lastBaseLine = (Float) linePen.second + lineHeight;
				}
				if (lastLine) {
					logPair(convertSimpleText, "maximum number of lines reached for ");
					break;
				} else {
					lineCount++;
					linePen.first = penStart;
					linePen.second = (Float) linePen.second + dummyLineHeight;
					// The newline itself is not drawn: the loop skips to the next char with a
					// fresh line.
					if (re == '\n') {
						lineBitmap = null;
						lineHeight = 0;
						continue;
					}
					lineHeight = 0;
					lineBitmap = null;
				}
			}
			if (lineBitmap == null) {
				// The line bitmap is 50 px taller than the pitch so glyph parts below the baseline
				// fit.
				lineBitmap = Bitmap.createBitmap(lineWidth, (int) dummyLineHeight + 50, Bitmap.Config.ARGB_8888);
				lineCanvas = new Canvas(lineBitmap);
			}
			lineHeight = Math.max(lineHeight, getLineAdvance());
			logPair("" + re, "drawing char");
			float offsetX = (Float) linePen.first;
			lineCanvas.drawText(st, offsetX + minCotInsSpace, dummyLineHeight, paint);
			linePen.first = (Float) linePen.first + charAdvance;
		}
		lineCount++;
		// textSize records the last line's pen x and the last baseline plus line height;
		// shouldStackButtons reads its x.
		this.textSize = new Point2((Float) linePen.first, lastBaseLine + lineHeight);
		return bitmap;
	}
}
