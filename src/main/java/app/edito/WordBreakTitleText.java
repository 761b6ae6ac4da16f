package app.edito;

import app.net2.DrawableUtils;

/**
 * Lines break only at separator characters or newlines; the base class breaks anywhere.
 */
public final class WordBreakTitleText extends TitleTextWithButtons {
	@Override
	public final boolean canBreakAt(final char[] chars, final int pos) {
		// Out-of-range positions count as breakable, so the end-of-text position in the render
		// loop can always end a line.
		if (pos < 0 || pos >= chars.length) {
			return true;
		}
		// get char at pos 
		char c = chars[pos];
		// return true if it is a split character
		return DrawableUtils.isSeparator(""+c) || c == '\n';
	}

	public WordBreakTitleText(float width, float buttonWidth, String text) {
		super(width, buttonWidth, text);
	}
}
