package app.nodetitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.belravo.VisualGraphView;
import app.edito.TextBitmapBuilder;

/**
 * Draws a node's title over its pearl: two lines at most, bold when the node is selected, grey
 * when it is grayed. The title starts at the content offset, where the badges are drawn.
 */
public final class NodeTitleBitmapBuilder extends TextBitmapBuilder {
	public static final int contentOffsetX = (int) (6 * VisualGraphView.scale2);
	public static final int contentOffsetY = (int) (4 * VisualGraphView.scale2);
	public final boolean selected;
	public final boolean grayed;

	public NodeTitleBitmapBuilder(Context context, int width, boolean selected, boolean grayed) {
		super(context, width);
		this.selected = selected;
		this.grayed = grayed;
		applyLayout(context);
	}

	@Override
	public void applyLayout(Context context) {
		textView.setPadding(contentOffsetX, contentOffsetY, contentOffsetX, contentOffsetY);
		textView.setMaxLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		textView.setTextColor(grayed ? Color.GRAY : Color.BLACK);
	}
}
