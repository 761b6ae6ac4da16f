package widget;

import android.graphics.Typeface;
import android.widget.TextView;

import text.style.TextAppearanceFontCallback;

/** A text view's font: the typeface it shows and the font load that may still replace it. */
public final class FontHolder {
    public final TextView textView;
    public Typeface typeface;
    public TextAppearanceFontCallback pendingCallback;

    public FontHolder(TextView textView) {
        this.textView = textView;
    }

    public void applyTypeface() {
        textView.setTypeface(typeface);
    }
}
