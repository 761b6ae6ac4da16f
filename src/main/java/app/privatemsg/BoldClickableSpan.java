/*
 * Clickable span that passes each click on to the listener it wraps and draws its text in fake
 * bold. Because super is not called, ClickableSpan's default link colour and underline are not
 * applied.
 */
package app.privatemsg;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A {@link ClickableSpan} which just draws a bold clickable text.
 *
 */
public final class BoldClickableSpan extends ClickableSpan {

    public final View.OnClickListener delegate;

    public final boolean bold = true;

    public BoldClickableSpan(View.OnClickListener delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View widget) {
        delegate.onClick(widget);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        if (bold) {
            ds.setFakeBoldText(true);
        }
    }

}
