/*
 * Shows stored page HTML as editable rich text, opens image editing when an embedded image is
 * tapped, and keeps the caret next to tag blocks. setContent rewrites custom tags, splits the body
 * into top-level element snippets, and turns each into styled spans through the cleaner, font
 * styler, Html.fromHtml, link and email span removal, font size and color spans, the span applier
 * and the image rewriter. It then joins the snippets and trims the result. initEditor must run
 * before setContent, because it creates the font styler and span applier. state.imageRewriter must
 * also be set first, because setContent calls it without a null check. Each touch release sets
 * insertSeparatorPending, which the next collapsed-caret onSelectionChanged reads and clears.
 */
package com.lansano.pearldroid.ui.pelnodor.text;

import imageedit.ImageEditType;

import imageedit.ImageEditRequest;

import html.HtmlParser;

import converters.UrlPatterns;

import converters.Patterns;

import converters.HtmlCleaner;

import converters.ElementCounter;

import converters.EmailPatterns;

import editing.SettingsDefaults;

import editing.ContentFilter;

import htmltext.SpanUtils;

import htmltext.AvatarImageGetter;

import bus.EventBusImpl;

import analytics.AnalyticsEvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;

import com.lansano.pearldroid.application.PearldroidApplication;
import com.lansano.pearldroid.ui.pelnodor.buttons.AnnotationEditButton;
import com.lansano.pearldroid.view.text.CustomQuoteSpan;
import com.lansano.pearldroid.view.text.URLSpanNoUnderline;

import debug.DebugLog;

import model.PageNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.User;




import monitoring.Watchdog;

import spans.SpanApplier;


import style.TextSizes;

import com.microsoft.appcenter.analytics.Analytics;

import converters.FontStyler;
import converters.ImageEditRewriter;
import converters.LinkStyler;


import widget.RichEditText;

import imageedit.OnTouchImageCallback;

import focus.FocusListener;

/**
 * Fields are public and set through setters or initEditor. The nested EditorState holds the
 * per-page objects that setContent and onTouchEvent read.
 */
public class PTEditText extends RichEditText {

    private static final String TAG = "PTEditText";

    public static final int DEFAULT_FLAG = 0;

    /**
     * Hands TAG to the superclass along with the inflation context and attributes.
     */
    public PTEditText(Context context, AttributeSet attrs) {
        super(TAG, context, attrs);
    }

    public LinkStyler linkStyler;
    /**
     * Created in initEditor; setContent uses it both to rewrite each snippet's HTML and to supply
     * the default size and color of the PTFont ranges.
     */
    public FontStyler fontStyler;
    public SpanApplier spanApplier;
    /**
     * Allocated with the view so that the setters below can fill it at any time.
     */
    public EditorState state = new EditorState();

    /**
     * Page node, image touch callback, image rewriter and avatar bitmaps, as handed to the
     * setters. onTouchEvent and setContent read them.
     */
    public static class EditorState {
        public PageNode node;
        public OnTouchImageCallback onTouchImageCallback;
        public ImageEditRewriter imageRewriter;
        /**
         * Keyed by user id string, as the lookup in setAvatarImages shows. setContent passes it to
         * the avatar tag handler.
         */
        public Map<String, Bitmap> avatarImages;
    }

    /**
     * Stores the map for later setContent calls. When a focus listener, a current user and an
     * annotation button all exist, it also gives that button the current user's avatar.
     */
    public void setAvatarImages(Map<String, Bitmap> avatarImages) {
        state.avatarImages = avatarImages;
        if (focusListener != null) {
            User currentUser = PearldroidApplication.instance.currentUser;
            if (currentUser != null) {
                AnnotationEditButton annotationEditButton = focusListener.annotationEditButton;
                if (annotationEditButton != null) {
                    annotationEditButton.avatar = avatarImages.get(currentUser.id.toString());
                }
            }
        }
    }

    /**
     * Set on every touch release; the next onSelectionChanged with a collapsed caret in a focused
     * view consumes it and clears it.
     */
    public boolean insertSeparatorPending;

    /**
     * Registers this view as its own text watcher and focus change target, and installs a single
     * ContentFilter on input. spanApplier and fontStyler are created here, so setContent depends
     * on this running first.
     */
    @Override
    public void initEditor() {
        Watchdog.start(this, 200000);
        setImeOptions(EditorInfo.IME_ACTION_NONE);
        spanApplier = new SpanApplier(this);
        fontStyler = new FontStyler();
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizes.BODY);
        setLineSpacing(0f, 1f);
        focusListener = new FocusListener(this);
        setOnFocusChangeListener(focusListener);
        addTextChangedListener(this);
        setFilters(new InputFilter[] { new ContentFilter(this) });
    }

    /**
     * The last 16 characters must match the pattern as a whole: "PTimageTag" plus three digits is
     * 13 characters, and the optional group supplies the remaining 3. For example, text ending in
     * "PTimageTag042 _" followed by a no-break space returns true. A bare "PTimageTag042" at the
     * end does not fill the 16-character window, so it fails.
     */
    public boolean endsWithImageTag() {
        int textlenght = getText().toString().length();
        Pattern tagPattern = Patterns.TAG;

        // Text shorter than 16 characters yields null, so the method returns false.
        String lastText = textlenght - 16 >= 0 ? getText().toString().substring(
                textlenght - 16, textlenght) : null;

        if (lastText != null) {
            return (lastText.matches("PTimageTag[0-9]{3}( _\u00a0)?"));
        }
        return false;
    }

    public ImageEditRewriter getImageEditionRewriter() {
        return state.imageRewriter;
    }

    /**
     * Start of the PTimageTag occurrence where the last touch-release scan stopped. It is -1 when
     * the scan found no matching occurrence.
     */
    public int lastTouchedImageStart;

    public int getLastTouchedImageStartPosition() {
        return lastTouchedImageStart;
    }

    /**
     * Only the collapsed-caret branch and the marker branch below move the selection. Unless the
     * marker branch moved it, the focus listener is reset and deactivated at the end.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        DebugLog.logTwoValues(TAG, "onSelectionChanged", selStart, selEnd);
        super.onSelectionChanged(selStart, selEnd);
        boolean autoSelect = true;

        int selectionStart = getSelectionStart();
        // Runs only for a collapsed caret in a focused view; ranged selections skip the tag
        // handling.
        if (selectionStart == getSelectionEnd() && hasFocus()) {
            int length = getText().length();
            int originalPosition = selectionStart;

            Pattern tagPattern = Patterns.TAG;

            String text = getText().toString();
            Pattern slyleTagfontPattern = Patterns.TAG;

            // widen the caret position over the surrounding line breaks
            int previous = originalPosition;
            // For example, in "ab\n\ncd" with the caret at 3, previous stops at 2 and next stops
            // at 4.
            for (; previous > 0; previous--) {
                if (text.charAt(previous - 1) != '\n') {
                    break;
                }
            }
            int next = originalPosition;
            for (; next < length; next++) {
                if (text.charAt(next) != '\n') {
                    break;
                }
            }
            // The 16-character windows sit just before previous and just after next. Each one must
            // match Patterns.TAG in full, not merely contain it.
            final int contextLength = 16;
            String previousContext = text.substring(Math.max(0, previous - contextLength),
                    previous);
            String nextContext = text.substring(next, Math.min(next + contextLength, length));
            boolean beforeTag = slyleTagfontPattern.matcher(previousContext).matches();
            boolean afterTag = slyleTagfontPattern.matcher(nextContext).matches();
            if (insertSeparatorPending) {
                // Two line breaks are inserted only when a tag borders the run of line breaks
                // around the caret.
                String separatorHtml = beforeTag || afterTag ? "\n\n" : "";
                insertSeparatorPending = false;
                if (!separatorHtml.isEmpty()) {

                    // True when previous reached the end of the text, or when no line break
                    // follows it, meaning the caret had no line breaks after it.
                    boolean separatorNeeded = previous == length || text.charAt(previous) != '\n';
                    boolean quoteAlreadySplit = beforeTag && afterTag;
                    // Detects four line breaks starting at previous; this is checked only when
                    // more than four characters remain after it.
                    boolean originalIsQuoteBeforeImageList = previous < length - 4
                            && "\n\n\n\n".equals(text.substring(previous, previous + 4));
                    // Because && binds tighter than ||, the insert happens if a separator is
                    // needed, or if both sides are tags and the four-line-break run is absent.
                    if (separatorNeeded || quoteAlreadySplit && !originalIsQuoteBeforeImageList) {
                        this.getText().insert(previous, separatorHtml);
                    }
                }
            }

            // Looks at up to two characters after previous, or two before next when only the
            // following side is a tag. If those are exactly "\n\n", the caret moves there.
            if (beforeTag) {
                selectionStart = Math.min(previous + 2, length);
                text = text.substring(previous, selectionStart);
            }
            else if (afterTag) {
                selectionStart = Math.max(next - 2, 0);
                text = text.substring(selectionStart, next);
            }
            else {
                text = "";
            }

            if ("\n\n".equals(text)) {
                setSelection(selectionStart);
                // Marks the focus listener active for a caret placed between tag blocks.
                focusListener.setActive(true);
            }
        }

        // keep the selection behind the marker character while image edition is active
        if (state != null && state.imageRewriter != null && state.imageRewriter.isActive()) {
            // The selection is pushed to one character past the character that follows the first
            // marker. For example, a marker at 5 gives 7, clamped to the last index. The selection
            // end is raised to at least that point.
            String text = getText().toString();
            int indexOfTag = text.indexOf("\u00df");
            if (indexOfTag >= 0) {
                int nextStart = indexOfTag + "\u00df".length() + 1;
                if (selStart < nextStart) {
                    if (nextStart >= text.length()) {
                        nextStart = text.length() - 1;
                    }
                    int nextEnd = selEnd < nextStart ? nextStart : selEnd;
                    setSelection(nextStart, nextEnd);
                    // Skips the reset below so that the moved selection keeps the focus listener
                    // state.
                    autoSelect = false;
                }
            }
        }

        // autoSelectEnabled is not set anywhere in this view; it gates the focus listener reset.
        if (autoSelect && autoSelectEnabled) {
            focusListener.reset();
            focusListener.setActive(false);
        }
    }

    /**
     * Twice the platform tap timeout; an image press that is released sooner counts as a tap that
     * opens the editor.
     */
    public static long longPressTimeout = ViewConfiguration.getTapTimeout() * 2;

    /**
     * Recorded on ACTION_DOWN so that ACTION_UP can measure how long the press lasted.
     */
    public long touchDownTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Focus is requested on every release, before the image hit test.
            requestFocus();

            long duration = System.currentTimeMillis() - touchDownTime;

            ImageSpan imageSpan = null;
            int selectedOffset = getOffsetForPosition(event.getX(), event.getY());
            CustomQuoteSpan[] customQuoteSpan = null;
            int leadingMargin = 0;
            int touchX = (int) event.getX();
            boolean containsImageTag = false;
            // Scanning happens only with a valid offset, a rewriter set, and at least one tagged
            // image key starting with "PTimageTag".
            if (selectedOffset >= 0 && state.imageRewriter != null) {
                for (String tag : state.imageRewriter.taggedImages.keySet()) {
                    if (tag.startsWith("PTimageTag")) {
                        containsImageTag = true;
                        break;
                    }
                }
                if (containsImageTag) {
                    Pattern tagPattern = Patterns.TAG;
                    String textNow = getText().toString();
                    lastTouchedImageStart = textNow.indexOf("PTimageTag");

                    customQuoteSpan = getText().getSpans(selectedOffset, selectedOffset,
                            CustomQuoteSpan.class);
                    // An image is drawn from the left padding, pushed further right by the leading
                    // margin of any quote span at the touched offset.
                    leadingMargin = getPaddingLeft();

                    if (customQuoteSpan.length > 0) {
                        leadingMargin += customQuoteSpan[0].getLeadingMargin(true);
                    }

                    // look for the image tag under the touch whose drawable contains the touch x
                    while (lastTouchedImageStart >= 0 && selectedOffset >= lastTouchedImageStart) {
                        // An occurrence counts only if the touched offset lies within 16
                        // characters after its start. For example, with the offset at 40 and tags
                        // at 10 and 30, the tag at 10 is skipped because 40 > 26, and the tag at
                        // 30 is tested. The loop moves to each later occurrence and stops once one
                        // starts past the offset or none remain.
                        if (selectedOffset <= lastTouchedImageStart + 16) {
                            ImageSpan[] fontSpans = getText().getSpans(selectedOffset, selectedOffset,
                                    ImageSpan.class);
                            if (fontSpans.length > 0) {
                                int width = fontSpans[0].getDrawable().getBounds().width();
                                // Horizontal hit test: the touch x must fall between the margin
                                // and the margin plus the drawable's bounds width.
                                if (touchX >= leadingMargin && touchX <= leadingMargin + width) {
                                    imageSpan = fontSpans[0];
                                    break;
                                }
                            }
                        }
                        lastTouchedImageStart = textNow.indexOf("PTimageTag",
                                lastTouchedImageStart + 1);
                    }
                }
            }
            if (imageSpan != null) {
                // Only a short tap with no selection opens image editing; other hits fall through
                // to the tag selection below.
                if (getSelectionStart() == getSelectionEnd() && duration < longPressTimeout) {
                    clearFocus();
                    DebugLog.logValue(TAG, "touch on image", imageSpan.getSource());
                    Drawable drawable = imageSpan.getDrawable();
                    // Non-bitmap drawables pass null to encodeBitmap.
                    Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable)
                            .getBitmap() : null;
                    String encodedString = getImageEditionRewriter().encodeBitmap(bitmap);
                    if (encodedString != null) {
                        PearldroidApplication app = PearldroidApplication.instance;
                        EventBusImpl eventBus = (EventBusImpl) app.eventBus;
                        // The request carries the page node, the reader role, the
                        // customize-existing-image action, the bitmap, its encoding and the stored
                        // touch callback.
                        eventBus.dispatch(app.dispatchTarget, new ImageEditRequest(state.node,
                                ImageEditType.Role.READER,
                                ImageEditType.Action.CUSTOMIZE_EXISTING_IMAGE,
                                bitmap,
                                encodedString,
                                state.onTouchImageCallback));
                        // Hides the cursor and keyboard while the image editor is handling the
                        // request.
                        setCursorAndKeyboardEnabled(false);
                    }
                    else {
                        // When encoding yields null, nothing is dispatched and an analytics event
                        // is sent instead, with the node text or "" when no node is set.
                        Map<String, String> props = Collections.singletonMap("node",
                                state.node != null ? state.node.toString() : "");
                        Analytics.track(AnalyticsEvent.MISSING_NODE, props);
                    }
                    // Consumes the event, so the superclass never sees this release.
                    return true;
                }
                int start = lastTouchedImageStart;
                Pattern tagPattern = Patterns.TAG;
                // A long press or an existing selection selects up to 16 characters from the hit
                // tag start instead.
                setSelection(start, Math.min(start + 16, getText().length()));
            }
            // Every release reaches this line unless an image tap returned above, so the next
            // selection change may insert a separator.
            insertSeparatorPending = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setContent(String sourceHtml) {
        // The replaceAll calls below run in order, so "<p>\n</p>" becomes pCustom before the
        // paragraph-space rule can see it.
        DebugLog.logValue(TAG, "original html", sourceHtml);

        // Renamed span and blockquote tags and empty paragraphs are not tags Html.fromHtml knows,
        // so they reach the tag handler. A space at a paragraph start becomes &nbsp; so it
        // survives whitespace collapsing. $1 keeps only the last captured newline, e.g. "<p>\n\n
        // x" becomes "<p>\n&nbsp;x", and nothing when there was none.
        String htmlWithCustomTags = sourceHtml
                .replaceAll("<span ", "<spanCustom ")
                .replaceAll("</span>", "</spanCustom>")
                .replaceAll("</li>\n", "</li>")
                .replaceAll("<blockquote ", "<blockquoteCustom ")
                .replaceAll("</blockquote>", "</blockquoteCustom>")
                .replaceAll("<p>\n</p>", "<pCustom></pCustom>")
                .replaceAll("<p></p>", "<pCustom></pCustom>")
                .replaceAll("<p>(\n)* ", "<p>$1&nbsp;")
                .replaceAll("<p>null&nbsp;", "<p>&nbsp;");

        int linkColor = SettingsDefaults.linkColor;
        this.setLinkTextColor(Color.parseColor("#29506f"));

        // split the body into its top-level element snippets
        List<String> htmlSnippets = new ArrayList<>();
        // Snippets begin after "<body>" when it is present, otherwise from the start of the
        // rewritten HTML.
        HtmlParser parser = new HtmlParser(htmlWithCustomTags);
        int snippetStart = parser.html.indexOf("<body>");
        if (snippetStart < 0) {
            snippetStart = 0;
        }
        // The scan works on tag bounds, where [0] is the tag start and [1] is the index just past
        // it; null ends the loop.
        int[] tagBounds = parser.findNextTag(snippetStart);
        String openTagName = null;
        int depth = 0;
        // depth counts only tags with the same name as the open top-level element. For example,
        // "<div><div>x</div></div>" goes 1, 2, 1, 0 and yields one snippet. A closing tag seen at
        // depth zero, such as "</body>", also closes a snippet running from snippetStart to that
        // tag.
        while (tagBounds != null) {
            String tag = parser.html.substring(tagBounds[0], tagBounds[1]);
            String tagName = parser.tagName(tag);
            if (tagName == null) {
                tagBounds = parser.findNextTag(tagBounds[1]);
                continue;
            }
            boolean opening = !parser.isClosingTag(tag);
            boolean isBody = "body".equals(tagName);
            if (opening) {
                if (isBody) {
                    snippetStart = tagBounds[1];
                } else if (openTagName == null) {
                    // A top-level void element such as img becomes its own snippet, because it has
                    // no closing tag to bring depth back to zero.
                    if (isVoidElement(tagName)) {
                        htmlSnippets.add(parser.html.substring(tagBounds[0], tagBounds[1]));
                        snippetStart = tagBounds[1];
                    } else {
                        depth++;
                        snippetStart = tagBounds[0];
                        openTagName = tagName;
                    }
                } else if (openTagName.equals(tagName)) {
                    depth++;
                }
            } else {
                if (tagName.equals(openTagName)) {
                    depth--;
                }
                if (depth == 0) {
                    htmlSnippets.add(parser.html.substring(snippetStart, tagBounds[1]));
                    snippetStart = tagBounds[1];
                    openTagName = null;
                }
            }
            tagBounds = parser.findNextTag(tagBounds[1]);
        }
        int snippetSize = htmlSnippets.size();
        SpannableStringBuilder[] contentArray = new SpannableStringBuilder[snippetSize];
        int htmlSnippetIndex = 0;
        for (String htmlSnippetToParse : htmlSnippets) {
            // Each snippet is cleaned, font-rewritten and then parsed on its own. No image getter
            // is passed; unknown tags go to the avatar tag handler, which is built with the avatar
            // map.
            String htmlSnippet = new HtmlCleaner().rewriteHtml(htmlSnippetToParse);

            String styledHtml = fontStyler.rewriteHtml(htmlSnippet);

            Html.TagHandler tagHandler = new AvatarImageGetter(state.avatarImages, false);
            Spanned content = Html.fromHtml(styledHtml, null, tagHandler);

            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(content);

            // URL spans from parsing are swapped for the no-underline variant before the pattern
            // passes.
            URLSpanNoUnderline.replaceWithNoUnderline(ssBuilder);

            // For each URL pattern match, the URL spans that SpanUtils reports over the match
            // range are removed; email matches get the same treatment below.
            Matcher matcher = UrlPatterns.PATTERN.matcher(ssBuilder);

            while (matcher.find()) {
                String linkText = matcher.group();
                DebugLog.logValue("LinkConverter", "found url", linkText);

                URLSpan[] spans = SpanUtils.getSpans(ssBuilder, matcher.start(), matcher.end());
                for (URLSpan span : spans) {
                    DebugLog.logTwoLabeledValues("LinkConverter", "removing span", span, "for link", linkText);
                    ssBuilder.removeSpan(span);
                }

            }

            matcher = EmailPatterns.PATTERN.matcher(ssBuilder);

            while (matcher.find()) {
                String linkText = matcher.group();
                DebugLog.logValue("EmailAddressConverter", "found address", linkText);

                URLSpan[] spans = SpanUtils.getSpans(ssBuilder, matcher.start(), matcher.end());
                for (URLSpan span : spans) {
                    DebugLog.logTwoLabeledValues("EmailAddressConverter", "removing span", span, "for address",
                            linkText);
                    ssBuilder.removeSpan(span);
                }
            }

            // Each pass re-reads the builder text and searches again from its start. The loop
            // stops once no start or no end is found, or when the end does not lie past the start.
            String stringToSearch = ssBuilder.toString();
            String analyzedTag = "PTFont";
            int start = stringToSearch.indexOf(analyzedTag);
            int end = fontStyler.indexOfEnd(ssBuilder, start, analyzedTag);
            while (start >= 0 && end >= 0 && start < end) {
                ssBuilder.setSpan(new AbsoluteSizeSpan(Integer.valueOf(fontStyler.defaultSize), true), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (fontStyler.defaultColor != null && !fontStyler.defaultColor.equals("null")) {
                    // The color is parsed as hexadecimal: for example, "29506f" gives 0x29506F,
                    // and subtracting 0x1000000 below wraps it to 0xFF29506F. A parsed zero adds
                    // no color span.
                    int color = Integer.valueOf(fontStyler.defaultColor, 16);
                    if (color != 0) {
                        // makes the parsed RGB value opaque
                        ssBuilder.setSpan(new ForegroundColorSpan(color - 0x1000000), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                stringToSearch = ssBuilder.toString();
                start = stringToSearch.indexOf(analyzedTag);
                end = fontStyler.indexOfEnd(ssBuilder, start, analyzedTag);
            }

            // The span applier runs after the font spans; the image rewriter then runs on the same
            // builder.
            spanApplier.apply(ssBuilder);

            // The static counter is zeroed before every snippet, so each rewrite starts counting
            // from zero.
            ElementCounter.count = 0;
            state.imageRewriter.rewrite(this, ssBuilder);
            contentArray[htmlSnippetIndex++] = ssBuilder;
        }
        // The snippets are joined in document order with nothing between them.
        SpannableStringBuilder destination = new SpannableStringBuilder(TextUtils.concat(contentArray));

        setShadowLayer(25f, 0, 0, 0);

        SpannableStringBuilder finalString = new SpannableStringBuilder(destination);

        // Trailing whitespace, line breaks included, is stripped before the quote check.
        if (finalString.length() > 0) {
            while (finalString.length() > 0
                    && (Character.isWhitespace(finalString.charAt(finalString.length() - 1))
                    || finalString.charAt(finalString.length() - 1) == '\n')) {
                finalString.delete(finalString.length() - 1, finalString.length());
            }

            // a quote ending the text gets trailing line breaks kept outside of it
            int contentLength = finalString.length();
            // Only the first quote whose end reaches the end of the text is handled, because of
            // the labelled break. For example, a quote over 0..10 in 10 characters gets "\n\n"
            // appended. If the span grew to 12, it is reset to 0..11, so one line break stays
            // inside the quote and one falls outside.
            CustomQuoteSpan[] quotes = destination.getSpans(0, contentLength, CustomQuoteSpan.class);
            length_loop:
            for (CustomQuoteSpan quote : quotes) {
                int start = finalString.getSpanStart(quote);
                if (finalString.getSpanEnd(quote) == finalString.length()) {
                    finalString.insert(finalString.length(), "\n\n");

                    int end = finalString.getSpanEnd(quote);
                    if (end == finalString.length()) {
                        finalString.removeSpan(quote);
                        finalString.setSpan(quote, start, end - 1,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break length_loop;
                }
            }
        }

        DebugLog.logValue(TAG, "finalString", finalString);

        // A single remaining character with image editing active gets two line breaks after it.
        if (finalString.length() == 1 && state.imageRewriter.isActive()) {
            finalString.append("\n\n");
        }

        setText(finalString);
        getText();
    }

    /**
     * Lowercased with Locale.ROOT, so matching does not depend on the device language; these names
     * become single-tag snippets in setContent.
     */
    private static boolean isVoidElement(String tagName) {
        switch (tagName.toLowerCase(Locale.ROOT)) {
            case "area": case "base": case "br": case "col": case "embed": case "hr":
            case "img": case "input": case "link": case "meta": case "param":
            case "source": case "track": case "wbr":
                return true;
            default:
                return false;
        }
    }

    public void setNode(PageNode node) {
        state.node = node;
    }

    /**
     * Must be set before setContent, which calls the rewriter without a null check; onTouchEvent
     * skips image hits while it is null.
     */
    public void setImageEditionRewriter(ImageEditRewriter rewriter) {
        state.imageRewriter = rewriter;
    }

    /**
     * Passed along in each image edit request that a tap dispatches.
     */
    public void setOnTouchImageCallback(OnTouchImageCallback onTouchImageCallback) {
        state.onTouchImageCallback = onTouchImageCallback;
    }

    /**
     * Enabling only restores the cursor and soft input. Disabling also toggles focusable off and
     * back on, which makes the view give up focus while remaining focusable, in touch mode
     * included.
     */
    public void setCursorAndKeyboardEnabled(boolean enabled) {
        setCursorVisible(enabled);
        setShowSoftInputOnFocus(enabled);
        if (!enabled) {
            setFocusable(false);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }
}
