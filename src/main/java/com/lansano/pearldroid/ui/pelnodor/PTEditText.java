/*
 * EditText that edits HTML as Android spans and turns them back into HTML. setHtml strips and
 * keeps the head, flattens paragraphs into line breaks, converts the HTML to spans, trims trailing
 * whitespace and resets history, span count and buttons. For export, markBulletSpans replaces
 * bullet spans with text markers; after the text is turned back into HTML, restoreBullets rebuilds
 * li and ul tags from those markers and addHead puts the saved head back in front. Flags gate
 * change handling: suppressChanges mutes text and selection callbacks, and startWatching enables
 * image-span cleanup and button updates while typing.
 */
package com.lansano.pearldroid.ui.pelnodor;

import com.lansano.pearldroid.view.ViewUtils;

import com.lansano.pearldroid.ui.nodeinfo.pageinfo.scrap.ScrapStyle;

import com.lansano.pearldroid.ui.pelnodor.rewriting.SpanCounter;

import com.lansano.pearldroid.ui.pelnodor.rewriting.HtmlNormalizer;

import com.lansano.pearldroid.ui.pelnodor.rewriting.BulletSpanComparator;

import com.lansano.pearldroid.ui.pelnodor.buttons.ButtonsListener;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lansano.pearldroid.ui.pelnodor.buttons.AnnotationEditButton;
import com.lansano.pearldroid.ui.pelnodor.buttons.ButtonsManager;
import com.lansano.pearldroid.ui.pelnodor.rewriting.BulletCounter;
import com.lansano.pearldroid.ui.pelnodor.rewriting.ContentHistory;
import com.lansano.pearldroid.ui.pelnodor.rewriting.ContentRewriter;
import com.lansano.pearldroid.ui.pelnodor.rewriting.ImageEditionRewriter;
import com.lansano.pearldroid.util.log.Logger;

import java.util.Arrays;
import java.util.Locale;

public class PTEditText extends EditText implements TextWatcher {

    private ButtonsManager buttonsManager;
    private ImageEditionRewriter imageEditionRewriter;
    private ContentHistory contentHistory;
    private ContentRewriter textRewriter;
    private BulletCounter bulletCounter;

    /**
     * While true, both text-change and selection-change callbacks return before calling their
     * superclass, so bulk edits do not reach buttons or image spans.
     */
    private boolean changesSuppressed;
    private boolean watching;
    /**
     * Kept from the last setHtml that found a head and used by addHead. An input without a head
     * leaves the earlier value in place.
     */
    private String headContent;

    public PTEditText(Context context) {
	super(context);
	init();
    }

    public PTEditText(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PTEditText(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public void setImageEditionRewriter(ImageEditionRewriter imageEditionRewriter) {
	this.imageEditionRewriter = imageEditionRewriter;
    }

    public final void setHtml(String html, boolean triggerButtons) {

	// imageEditionRewriter is used below without a null check, so setImageEditionRewriter must be
	// called before setHtml.
	html = ImageEditionRewriter.preprocess(html);
	int headStartIndex = html.indexOf("<head>");
	// When </head> is missing this evaluates to 6 (−1 + 7), so the ordering test, not the −1 test,
	// decides whether a head is cut out.
	int headEndIndex = html.indexOf("</head>") + "</head>".length();
	if (headStartIndex != -1 && headEndIndex != -1 && headStartIndex < headEndIndex) {
	    headContent = html.substring(headStartIndex, headEndIndex);
	    html = html.replace(headContent, "");
	}

	// Adjacent paragraphs merge into one with a line break, e.g. "<p>a</p><p class=x>b</p>"
	// becomes "<p>a<br>b</p>".
	html = html.replaceAll("</p><p[^>]*>", "<br>");
	// For paragraphs separated by breaks, one break is dropped, e.g. "</p><br><br><p" becomes
	// "</p><br><p".
	html = html.replaceAll("</p><br/?>((?:<br/?>)*)<p", "</p>$1<p");
	html = new HtmlNormalizer().normalize(html);
	Spanned spanned = Html.fromHtml(textRewriter.prepareHtml(html));
	SpannableStringBuilder editable = new SpannableStringBuilder(spanned);

	if (editable.length() > 0) {
	    int lastIndex = editable.length() - 1;
	    // Removes trailing whitespace one character at a time from the end, e.g. "abc\n\n "
	    // becomes "abc". This covers the newlines Html.fromHtml adds after block elements.
	    while (lastIndex >= 0 && (Character.isWhitespace(editable.charAt(lastIndex)) || (editable.charAt(lastIndex) == '\n'))) {
		editable.delete(lastIndex, lastIndex + 1);
		lastIndex = editable.length() - 1;
	    }
	}

	// Spans are rewritten only after setText, because the rewriters work on this view's current
	// text. The resets follow, so the loaded content becomes the new baseline.
	setText(editable);
	imageEditionRewriter.rewriteSpans(this);
	textRewriter.applySpans();
	contentHistory.reset();
	SpanCounter.count = 0;
	buttonsManager.reset(triggerButtons);
    }

    private void init() {
	// Raw input type keeps the keyboard multi-line with sentence capitals and no suggestions,
	// without switching the view to single-line handling.
	setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	ViewUtils.setMaxLength(this, 200000);
	setImeOptions(EditorInfo.IME_ACTION_NONE);
	contentHistory = new ContentHistory(this);
	textRewriter = new ContentRewriter(this);

	setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScrapStyle.textSize);
	setLineSpacing(0, 1);

	buttonsManager = new ButtonsManager();
	// One ButtonsManager handles both clicks and focus changes, so button visibility follows taps
	// and focus loss.
	setOnClickListener(buttonsManager);
	setOnFocusChangeListener(buttonsManager);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

	Logger.debug("onTextContextMenuItem");
	boolean result = super.onTextContextMenuItem(id);

	switch (id) {
	case android.R.id.cut:
	    Logger.debug("cut text");
	    break;
	case android.R.id.copy:
	    Logger.debug("copy text");
	    break;
	case android.R.id.paste:
	    Logger.debug("paste text");
	    // Read after super pastes, so it is the cursor position after the pasted text. Span
	    // rewriting can move the selection, so the cursor is put back here.
	    int stop = getSelectionEnd();
	    if (imageEditionRewriter != null) {
		imageEditionRewriter.rewriteSpans(this);
	    }
	    setSelection(stop);
	    break;
	}
	Logger.debug("end onTextContextMenuItem");
	return result;


    }

    public final void startWatching() {
	watching = true;
    }

    /**
     * Same head-cutting rule as setHtml, but the head is discarded instead of saved for addHead.
     */
    public static String stripHead(String content) {

	int headStartIndex = content.indexOf("<head>");
	int headEndIndex = content.indexOf("</head>") + "</head>".length();
	if (headStartIndex != -1 && headEndIndex != -1 && headStartIndex < headEndIndex) {
	    String headContent = content.substring(headStartIndex, headEndIndex);
	    content = content.replace(headContent, "");
	}
	return content;
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
	if (changesSuppressed) {
	    return;
	}
	super.onTextChanged(text, start, lengthBefore, lengthAfter);

	if (watching) {
	    // A net shrink counts as deletion. The range start..start+lengthAfter covers the
	    // replacement text and is empty for a pure delete, so only image spans at the edit point
	    // are removed.
	    if (lengthBefore > lengthAfter) {
		// text was deleted
		ImageSpan[] imgSpans = getText().getSpans(start, start + lengthAfter, ImageSpan.class);
		for (ImageSpan imgSpan : imgSpans) {
		    ImageEditionRewriter.removeImageSpan(getText(), imgSpan);
		}
		buttonsManager.hideButtons();
	    } else {
		// text was added or replaced
		if (buttonsManager != null) {
		    buttonsManager.onTextAdded(getText(), text, start, start + lengthAfter);
		}
	    }
	}
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
	if (changesSuppressed) {
	    return;
	}
	super.onSelectionChanged(selStart, selEnd);

	// Buttons are hidden for any range selection. A collapsed cursor leaves them as they are.
	if (selStart != selEnd) {
	    // range selection - buttons can't be shown
	    buttonsManager.hideButtons();
	}
    }

    public final void addButtonListener(ButtonsListener buttonListener) {
	buttonsManager.addListener(buttonListener);
    }


    public static void fixImageSpans(SpannableStringBuilder editable) {
	ImageEditionRewriter.fixImageSpans(editable);
    }

    public final String rewriteImages(String html) {
	if (imageEditionRewriter != null) {
	    return imageEditionRewriter.rewriteHtml(html);
	} else {
	    return html;
	}
    }

    public final void markBulletSpans(SpannableStringBuilder builder) {
	// A fresh counter is made on every call. restoreBullets reads it, so markBulletSpans must run
	// first on the same view.
	bulletCounter = new BulletCounter();
	BulletSpan[] spans = builder.getSpans(0, builder.length(), BulletSpan.class);
	final BulletCounter finalBulletCounter = bulletCounter;
	final SpannableStringBuilder finalBuilder = builder;
	// The comparator receives the counter and the builder, so the order it gives may depend on
	// both.
	Arrays.sort(spans, new BulletSpanComparator(finalBulletCounter, finalBuilder));

	boolean needListOpening = true;


	for (int i = 0, l = spans.length; i < l; i++) {
	    BulletSpan span = spans[i];

	    int spanStart = builder.getSpanStart(span);

	    // Leading whitespace at the bullet start is removed, but a whitespace character directly
	    // before a newline is kept, so an empty item still has one character.
	    while (spanStart < builder.length() - 1
		    && Character.isWhitespace(builder.charAt(spanStart))
		    && builder.charAt(spanStart + 1) != '\n') {
		builder.delete(spanStart, spanStart + 1);
	    }

	    int lineEndPos = builder.toString().indexOf("\n", spanStart);
	    if (lineEndPos == -1) {
		lineEndPos = builder.toString().length();
	    }

	    boolean needListClosing = true;
	    if (i < l - 1) {
		int nextItemStart = builder.getSpanStart(spans[i + 1]);
		// The next bullet starting on the following line (lineEndPos + 1) or right at this line's
		// end continues the same list, so no close marker is written.
		needListClosing = !(nextItemStart == lineEndPos + 1 || nextItemStart == lineEndPos);
	    }

	    // Ids are zero-padded to three digits: the first bullet is PTBulletPoint000, the second
	    // PTBulletPoint001.
	    String uuid = "PTBulletPoint" + String.format(Locale.ENGLISH, "%03d", finalBulletCounter.count++);

	    String endMark = uuid + (needListClosing ? "PTLISTCLOSE" : "");
	    String beginMark = (needListOpening ? "PTLISTOPEN" : "") + uuid;

	    // The end mark goes in before the begin mark because lineEndPos lies after spanStart;
	    // inserting at spanStart first would shift the line end. Positions for later spans are
	    // read again from the builder each time.
	    builder.insert(lineEndPos, endMark);
	    builder.insert(spanStart, beginMark);
	    builder.removeSpan(span);
	    // A list opens again only right after one was closed, so open and close markers alternate
	    // and never nest.
	    needListOpening = needListClosing;
	}

    }

    public final String restoreBullets(String html) {
	// Reads bulletCounter.count, so it depends on the counter set by the last markBulletSpans
	// call.
	for (int bulletIndex = 0; bulletIndex < bulletCounter.count; bulletIndex++) {
	    String uuid = "PTBulletPoint" + String.format(Locale.ENGLISH, "%03d", bulletIndex);
	    // Each id occurs twice, begin then end, so the first replaceFirst yields <li> and the
	    // second </li>. Any opening tags before the id, and closing tags or &#160; after it, are
	    // absorbed.
	    String markHtmlRegEx = "(<[^/>]+>)*" + uuid + "((</[^>]+>)|(&#160;))*";
	    html = html.replaceFirst(markHtmlRegEx, "<li>");
	    html = html.replaceFirst(markHtmlRegEx, "</li>");
	}

	int ulOpenIndex = html.indexOf("PTLISTOPEN");
	while (ulOpenIndex != -1) {
	    // Pairs the first remaining open marker with the first remaining close marker. This works
	    // because markBulletSpans never nests lists.
	    int ulCloseIndex = html.indexOf("PTLISTCLOSE");
	    String listHtml =
		    "<ul>"
			    + html.substring(ulOpenIndex + "PTLISTOPEN".length(),
			    ulCloseIndex).replaceAll("(<br(/)?>)?", "") + "</ul>";
	    html = html.replace(html.substring(ulOpenIndex, ulCloseIndex + "PTLISTCLOSE".length()), listHtml);
	    ulOpenIndex = html.indexOf("PTLISTOPEN");
	}

	return html;
    }

    public final String addHead(String html) {
	// Does nothing until a setHtml call has found a head.
	if (headContent != null) {
	    html = headContent.concat(html);
	}
	return html;
    }

    public final void suppressChanges() {
	changesSuppressed = true;
    }

    /**
     * Package-private, unlike suppressChanges, so only classes in this package can turn handling
     * back on.
     */
    final void enableChanges() {
	changesSuppressed = false;
    }

    public final void addAnnotationButton(AnnotationEditButton button) {
	buttonsManager.addButton(button);
    }

    public ButtonsManager getButtonsManager() {
	return buttonsManager;
    }

    public static String convertListToBreaks(String html) {
	// Items become line breaks, e.g. "<li>a</li><li>b</li>" becomes "<br>a<br>b". Any surrounding
	// ul tags are left in place.
	return html.replaceAll("<li>", "<br>").replaceAll("</li>", "");
    }

}
