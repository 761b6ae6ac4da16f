/*
 * Span laid over a link label in the node info message; the text view gives both the context that
 * launches the intent and the resources for the color.
 */
package nodeinfo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lansano.pearldroid.R;

/**
 * Opens the link's URL with a view intent when clicked.
 */
public final class LinkSpan extends ClickableSpan {

    public final NodeLink link;

    public final TextView textView;

    public LinkSpan(NodeLink link, TextView textView) {
        this.link = link;
        this.textView = textView;
    }

    @Override
    public final void onClick(View widget) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The URL string is parsed as it stands, with no scheme added.
        i.setData(Uri.parse(link.url));
        textView.getContext().startActivity(i);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // super applies the paint's link color and an underline; both are then overridden so the
        // label reads as heavy grey plain text.
        super.updateDrawState(ds);
        ds.setColor(textView.getResources().getColor(R.color.pearl_HEAVY_GREY_COLOR));
        ds.setUnderlineText(false);
    }
}
