package caption;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import app.edito.TextBitmapBuilder;

/**
 * Draws a page's caption under its screenshot: centred on white, grey when grayed. The height is
 * measured before applyLayout, so the layout keeps the text size and leaves contentHeight as is.
 */
public final class CaptionBitmapBuilder extends TextBitmapBuilder {
    public final boolean selected;
    public final boolean grayed;

    public CaptionBitmapBuilder(Context context, int width, boolean selected, boolean grayed) {
        super(context, width);
        this.selected = selected;
        this.grayed = grayed;
    }

    @Override
    public void applyLayout(Context context) {
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(grayed ? Color.GRAY : Color.BLACK);
    }
}
