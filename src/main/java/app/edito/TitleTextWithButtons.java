/*
 * Title text in OpenSans Light at 50 or 28 scaled units, up to 5 lines, ellipsized, sized to leave
 * room for the title buttons. The last line reserves the ellipsis plus the buttons. Other lines
 * reserve the button width only for a line's last word.
 */
package app.edito;

import static app.database.PearlUtils.toLogString;

import app.ui.ViewUtils;

public class TitleTextWithButtons extends TextLayout {
	public static final float TITLE_TEXT_SIZE = ViewUtils.useScaledOffset ? 50f : 28f;
	public final float buttonWidth;

	public TitleTextWithButtons(float width, float buttonWidth, String text) {
		super("OpenSans-Light.ttf", TITLE_TEXT_SIZE);
		setText(text);
		maxLines = 5;
		maxWidth = (int) width;
		this.buttonWidth = buttonWidth;
		ellipsize = true;
		toLogString("created with text", text, "and button width", buttonWidth);
	}
	
	@Override
	public final float availableWidth(final boolean isLastLine, final boolean isLastWord, float wordAdvance) {
		final float buttonsWidth = buttonWidth;
		if (isLastLine) {
			return maxWidth - (paint.measureText(String.valueOf('\u2026')) + buttonsWidth);
		}
		final float availw = maxWidth;
		// With maxWidth 300 and buttons 80, a last word of 100 gets 220, but a word of 250 would
		// need 330 > 300 and gets the full 300.
		boolean wordButtonCollision = isLastWord && !((wordAdvance + buttonsWidth) > availw);
		return wordButtonCollision ? availw - buttonsWidth : availw;
	}
	
	public final boolean shouldStackButtons() {
		// Reads textSize, so render must have run first.
		boolean shouldPutTitleButtonsUnderTitle = textSize.x + buttonWidth > maxWidth;
		toLogString("shouldPutTitleButtonsUnderTitle?", shouldPutTitleButtonsUnderTitle);
		return shouldPutTitleButtonsUnderTitle;
	}
}
