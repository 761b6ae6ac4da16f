/*
 * Text layout for the edito body whose spacing and padding depend on ViewUtils.useScaledOffset. It
 * limits text to a given width and line count with ellipsizing. On the first line it reserves room
 * for the read-more label, an ellipsis and the margin, and it replaces empty lines with a
 * non-breaking space.
 */
package app.edito;

import app.geometry.Point2;

import android.text.TextUtils;
import app.core.SessionManager;
import app.ui.ViewUtils;
import app.belravo.VisualGraphView;
import com.lansano.pearldroid.R;

public final class ReadMoreLabel extends TextLayout {

	public static final String READ_MORE_TEXT = SessionManager.instance.application.getString(R.string.read_more);
	public static final String READ_LESS_TEXT = SessionManager.instance.application.getString(R.string.read_less);

	public static final float LABEL_TEXT_SIZE = ViewUtils.useScaledOffset ? 17.0f : 14.0f;

	public ReadMoreLabel(float width, String text, int maxLines, boolean shadow) {
		super(null, LABEL_TEXT_SIZE);
		// Subtracting -5 scaled units adds 5 when scaled offsets are on; otherwise spacing shrinks
		// by 1 scaled unit.
		this.extraSpacing -= (ViewUtils.useScaledOffset ? -5 : 1) * VisualGraphView.scale2;
		this.bottomPadding = (int) ((ViewUtils.useScaledOffset ? 1 : 4) * VisualGraphView.scale2);

		this.setText(text);
		this.maxLines = maxLines;

		this.maxWidth = (int) width;

		if (shadow) {
			paint.setShadowLayer(0.3F, 0.0F, 0.3F, 0xFF000000);
		}
		this.ellipsize = true;
	}

	/** The space the label may take: its maximum width and height. */
	public Point2 getBounds() {
		return new Point2(maxWidth, maxHeight);
	}

	@Override
	public float getLineSpacing() {
		float multiplier = ViewUtils.useScaledOffset ? 0.8F : 1.0F;
		return this.paint.getFontSpacing() * multiplier;
	}

	@Override
	public float availableWidth(boolean atFirstLine, boolean force, float dummy) {
		if (atFirstLine) {
			// With maxWidth 300, a read-more text 60 wide, an ellipsis 8 wide and a margin of 8,
			// the first line gets 224.
			return this.maxWidth - (this.paint.measureText(READ_MORE_TEXT) + (this.paint.measureText("…") + EditoView.READ_MORE_MARGIN));
		} else {
			return this.maxWidth;
		}
	}

	@Override
	public float getBaselineShift() {
		return 0.0f;
	}

	@Override
	public float heightForLines(int lines) {
		// Every height is computed for one more line than requested.
		return super.heightForLines(lines + 1);
	}

	@Override
	public void setText(String text) {
		if (text != null && !TextUtils.isEmpty(text)) {
			StringBuilder finalText = new StringBuilder();
			// The -1 limit keeps trailing empty pieces, and \r\n as well as \n separate lines;
			// "a\n\nb" becomes "a", a non-breaking space, then "b", rejoined with \n.
			String[] arrayOfBlock = text.split("\\r?\\n", -1);
			for (int i = 0; i < arrayOfBlock.length; i++) {
				String line = arrayOfBlock[i];
				if (TextUtils.isEmpty(line)) {
					finalText.append("\u00A0");
				} else {
					finalText.append(line);
				}
				if (i < arrayOfBlock.length - 1) {
					finalText.append("\n");
				}
			}
			text = finalText.toString();
		}

		super.setText(text);
	}

}
