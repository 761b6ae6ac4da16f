/*
 * Scales an exercise's first element so its measured width maps to 700 and places it in a
 * full-height flex column. It then hands the script's result to JsResultCallback kind 3, which
 * finishes layout. The script is built with the computed scale and justification. Its common
 * indentation and any blank first or last line are stripped before it is sent to the WebView. The
 * script returns JSON with the applied values, or an error when the body has no child.
 */
package app.edito;

import app.tree.HierarchyCache;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ScaleAndCenterScript implements Runnable {
    public final        int            recursionDepth;
    public final        HierarchyCache owner;
    public final        int            height;
    public final        WebViewCustom  view;
    public final        int            width;

    public ScaleAndCenterScript(HierarchyCache owner, WebViewCustom view, int height, int width, int recursionDepth) {
        this.owner = owner;
        this.view = view;
        this.height = height;
        this.width = width;
        this.recursionDepth = recursionDepth;
    }

    @Override
    public final void run() {
        String justify;
        // Float division fits the width to 700: width 350 gives scale 2.0, so a height of 400
        // becomes 800. A width of 0 gives an infinite scale.
        float scale = 700.0f / ((float) this.width);
        float scaledHeight = ((float) this.height) * scale;
        // Content taller than 700 after scaling is aligned to the end of the column, and shorter
        // content is centred; the 800 in the example gives flex-end.
        if (scaledHeight > 700.0f) {
            justify = "flex-end";
        } else {
            justify = "center";
        }
        // scale and scaledHeight are spliced in as Java float text such as 2.0, which the script
        // reads as number literals.
        String script = "\n            (function() {\n                var html = document.documentElement;\n                var body = document.body;\n                var firstChild = body.firstElementChild;\n\n                if (!firstChild) {\n                    return JSON.stringify({ error: 'No child element' });\n                }\n\n                // Apply scaling via transform\n                var scale = " + scale + ";\n                if (scale !== 1.0) {\n                    firstChild.style.transform = 'scale(' + scale + ')';\n                    firstChild.style.transformOrigin = 'center center';\n                }\n\n                // Setup flexbox positioning\n                html.style.height = '100%';\n                html.style.margin = '0';\n                html.style.padding = '0';\n\n                body.style.height = '100%';\n                body.style.margin = '0';\n                body.style.padding = '0';\n                body.style.display = 'flex';\n                body.style.flexDirection = 'column';\n                body.style.justifyContent = '" + justify + "';\n                body.style.alignItems = 'center';\n\n                return JSON.stringify({\n                    applied: true,\n                    scale: scale,\n                    justifyContent: '" + justify + "',\n                    scaledHeight: " + scaledHeight + ",\n                    availableHeight: 700\n                });\n            })();\n        ";
        // remove the common indent of the script lines
        Iterator linesIterator = new u7.LineIterator(script);
        // Gathers every line; no lines keeps the empty list and one line becomes a singleton list.
        List lines = s7.EmptyList.INSTANCE;
        if (linesIterator.hasNext()) {
            Object first = linesIterator.next();
            if (linesIterator.hasNext()) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(first);
                while (linesIterator.hasNext()) {
                    arrayList.add(linesIterator.next());
                }
                lines = arrayList;
            } else {
                lines = Collections.singletonList(first);
            }
        }
        // Only lines holding a character that is neither whitespace nor a space char count toward
        // the common indent.
        List nonBlankLines = new ArrayList();
        for (Object line : lines) {
            String text = (String) line;
            int index = 0;
            while (true) {
                if (index >= text.length()) {
                    break;
                }
                char charAt = text.charAt(index);
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    nonBlankLines.add(line);
                    break;
                }
                index++;
            }
        }
        // Each indent counts the leading whitespace or space characters of a content line.
        ArrayList indents = new ArrayList(nonBlankLines.size());
        for (Object line : nonBlankLines) {
            String text = (String) line;
            int indent = 0;
            while (true) {
                if (indent >= text.length()) {
                    indent = -1;
                    break;
                }
                char charAt = text.charAt(indent);
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    break;
                }
                indent++;
            }
            if (indent == -1) {
                indent = text.length();
            }
            indents.add(Integer.valueOf(indent));
        }
        // Takes the smallest indent among the content lines, or 0 when there are none. With
        // indents of 12 and 16 it is 12, so a 16-space line keeps 4 spaces.
        Iterator indentIterator = indents.iterator();
        Integer minimum;
        if (!indentIterator.hasNext()) {
            minimum = null;
        } else {
            minimum = (Integer) indentIterator.next();
            while (indentIterator.hasNext()) {
                Integer candidate = (Integer) indentIterator.next();
                if (minimum.compareTo(candidate) > 0) {
                    minimum = candidate;
                }
            }
        }
        int minIndent;
        if (minimum != null) {
            minIndent = minimum.intValue();
        } else {
            minIndent = 0;
        }
        int length = script.length();
        lines.size();
        int lastIndex = lines.size() - 1;
        List trimmedLines = new ArrayList();
        Iterator lineIterator = lines.iterator();
        int index = 0;
        while (lineIterator.hasNext()) {
            Object next = lineIterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String line = (String) next;
            // a blank first or last line is dropped
            boolean dropped = false;
            if (index == 0 || index == lastIndex) {
                dropped = true;
                int position = 0;
                while (position < line.length()) {
                    char charAt = line.charAt(position);
                    if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                        dropped = false;
                        break;
                    }
                    position++;
                }
            }
            String trimmed = null;
            if (!dropped) {
                if (minIndent < 0) {
                    throw new IllegalArgumentException(("Requested character count " + minIndent + " is less than zero.").toString());
                }
                // A line shorter than the indent, such as a blank middle line, becomes an empty
                // string instead of throwing.
                trimmed = line.substring(!(minIndent > line.length()) ? minIndent : line.length());
            }
            if (trimmed != null) {
                trimmedLines.add(trimmed);
            }
            index = nextIndex;
        }
        // Joins the kept lines with \n into a builder sized to the original script.
        StringBuilder sb = new StringBuilder(length);
        sb.append((CharSequence) "");
        Iterator joinIterator = trimmedLines.iterator();
        int count = 0;
        while (joinIterator.hasNext()) {
            Object next = joinIterator.next();
            if (++count > 1) {
                sb.append((CharSequence) "\n");
            }
            if (next == null || (next instanceof CharSequence)) {
                sb.append((CharSequence) next);
            } else if (next instanceof Character) {
                sb.append(((Character) next).charValue());
            } else {
                sb.append((CharSequence) next.toString());
            }
        }
        sb.append((CharSequence) "");
        String trimmedScript = sb.toString();
        // Kind 3 ignores the returned value and finishes layout 200 ms later.
        this.view.evaluateJavascript(trimmedScript, new JsResultCallback(this.owner, this.view, this.recursionDepth, 3));
    }
}
