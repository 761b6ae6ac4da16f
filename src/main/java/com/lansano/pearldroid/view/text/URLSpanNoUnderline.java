/*
 * URL span that keeps URLSpan's link styling but turns off underlining. A helper swaps every
 * URLSpan in a Spannable for this type over the same range with the same flags.
 */
package com.lansano.pearldroid.view.text;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public final class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }
    @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
    public static void replaceWithNoUnderline(Spannable spannable) {
    	int length = spannable.length();
        URLSpan[] spans = spannable.getSpans(0, length, URLSpan.class);
        for (URLSpan span: spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            // span still refers to the removed URLSpan here, so its URL carries over.
            span = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, flags);
        }
    }
}
