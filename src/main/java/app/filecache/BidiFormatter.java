/*
 * Estimates the text direction at the start and at the end of a string from Unicode directionality
 * classes, and wraps strings in direction marks and embedding controls for display inside text of
 * this formatter's direction. The two scanners treat LRE/LRO and RLE/RLO as opening an embedding
 * and PDF as closing one. They look for a strong character outside any embedding, and otherwise
 * for the embedding that encloses the text. wrap combines their results with FileCacheManager
 * checks to choose the marks.
 */
package app.filecache;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final String leftToRightMark = Character.toString('\u200e');
    public static final String rightToLeftMark = Character.toString('\u200f');
    public static final BidiFormatter LTR;
    public static final BidiFormatter RTL;
    /**
     * True for right-to-left surrounding text; it decides which marks wrap adds.
     */
    public final boolean isRtl;

    static {
        FileCacheManager cache = CacheHandles.plainDefaultCache;
        LTR = new BidiFormatter(false);
        RTL = new BidiFormatter(true);
    }

    public BidiFormatter(boolean isRtl) {
        FileCacheManager cache = CacheHandles.plainCache;
        this.isRtl = isRtl;
    }

    /**
     * Returns the direction at the start of the text: -1 for left-to-right,
     * 1 for right-to-left, 0 if it cannot be told.
     */
    public static int firstStrongDirection(CharSequence charseq) {
        DirectionScanner scanner = new DirectionScanner(charseq);
        scanner.index = 0;
        int state = 0;
        int lastEmbedding = 0;
        int charCount = 0;
        // charCount tracks the embedding depth. Weak and neutral characters at depth 0 are
        // skipped, and strong ones there return at once. The first other character found inside an
        // embedding ends the loop with state set to that depth.
        while (scanner.index < scanner.length && state == 0) {
            CharSequence text = scanner.text;
            int pos = scanner.index;
            scanner.lastChar = text.charAt(pos);
            byte direction;
            if (Character.isHighSurrogate(scanner.lastChar)) {
                int codePoint = Character.codePointAt(text, scanner.index);
                scanner.index += Character.charCount(codePoint);
                direction = Character.getDirectionality(codePoint);
            } else {
                scanner.index++;
                char ch = scanner.lastChar;
                // Characters below 1792 take their class from a precomputed table, and the rest
                // from Character.getDirectionality.
                if (ch < 1792) {
                    direction = DirectionScanner.DIRECTIONALITY_CACHE[ch];
                } else {
                    direction = Character.getDirectionality(ch);
                }
            }
            switch (direction) {
                case 0:
                    if (charCount != 0) break;
                    return -1;
                case 1:
                case 2:
                    if (charCount != 0) break;
                    return 1;
                // Boundary-neutral characters (class 9) are skipped without touching any state.
                case 9:
                    continue;
                case 14:
                case 15:
                    charCount++;
                    lastEmbedding = -1;
                    continue;
                case 16:
                case 17:
                    charCount++;
                    lastEmbedding = 1;
                    continue;
                case 18:
                    charCount--;
                    lastEmbedding = 0;
                    continue;
                default:
                    break;
            }
            state = charCount;
        }
        if (state == 0) {
            return 0;
        }
        // If the last control seen opened an embedding, its direction is the answer. Example: RLE
        // followed by a Latin letter gives 1.
        if (lastEmbedding != 0) {
            return lastEmbedding;
        }
        // Otherwise it walks back to the opener that encloses the found character: PDFs seen going
        // backwards raise charCount, other openers lower it, and the opener met at the recorded
        // depth decides.
        while (scanner.index > 0) {
            byte dir = scanner.previousDirectionality();
            switch (dir) {
                case 14:
                case 15:
                    if (state == charCount) {
                        return -1;
                    }
                    break;
                case 16:
                case 17:
                    if (state == charCount) {
                        return 1;
                    }
                    break;
                case 18:
                    charCount++;
                    continue;
                default:
                    continue;
            }
            charCount--;
        }
        return 0;
    }
    /**
     * Returns the direction at the end of the text: -1 for left-to-right,
     * 1 for right-to-left, 0 if it cannot be told.
     */
    public static int lastStrongDirection(CharSequence charseq) {
        DirectionScanner scanner = new DirectionScanner(charseq);
        // Scans backward from the end, so depth counts the PDFs not yet matched by an opener,
        // which is the embedding depth of the current character.
        scanner.index = scanner.length;
        int depth = 0;
        // Depth of the last content character, meaning anything but boundary-neutral characters
        // and embedding controls, found inside an embedding; it stays 0 while none is found.
        int lastNonEmptyDepth = 0;
        while (scanner.index > 0) {
            byte dir = scanner.previousDirectionality();
            switch (dir) {
                case 0:
                    if (depth == 0) {
                        return -1;
                    }
                    if (lastNonEmptyDepth == 0) {
                        lastNonEmptyDepth = depth;
                    }
                    break;
                case 1:
                case 2:
                    if (depth == 0) {
                        return 1;
                    }
                    if (lastNonEmptyDepth == 0) {
                        lastNonEmptyDepth = depth;
                    }
                    break;
                case 9:
                    break;
                case 14:
                case 15:
                    // An opener at that depth encloses the last content, so its direction is
                    // returned. Example: RLE, Hebrew letters, PDF gives 1. With nothing recorded,
                    // an opener at depth 0 also returns.
                    if (lastNonEmptyDepth == depth) {
                        return -1;
                    }
                    depth--;
                    break;
                case 16:
                case 17:
                    if (lastNonEmptyDepth == depth) {
                        return 1;
                    }
                    depth--;
                    break;
                case 18:
                    depth++;
                    break;
                default:
                    if (lastNonEmptyDepth == 0) {
                        lastNonEmptyDepth = depth;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Surrounds the text with direction marks and, where its direction differs
     * from this formatter's, with an embedding.
     */
    public final SpannableStringBuilder wrap(CharSequence string) {
        FileCacheManager cache = CacheHandles.plainDefaultCache;
        if (string == null) {
            return null;
        }
        // strIsRtl picks the cache used to check both ends and decides whether the text needs an
        // embedding.
        boolean strIsRtl = cache.isRightToLeft(string, string.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        FileCacheManager cache3 = strIsRtl ? CacheHandles.flaggedCache : CacheHandles.plainCache;
        boolean startIsRtl = cache3.isRightToLeft(string, string.length());
        String endMark = "";
        // A left-to-right formatter prepends an LRM when the start looks right-to-left. A
        // right-to-left formatter prepends an RLM when the start looks left-to-right. Otherwise
        // nothing is added.
        result.append(!isRtl && (startIsRtl || firstStrongDirection(string) == 1) ? leftToRightMark
                : isRtl && (!startIsRtl || firstStrongDirection(string) == -1) ? rightToLeftMark : "");
        // Text whose direction differs from the formatter's is opened with RLE (U+202B) or LRE
        // (U+202A) and closed with PDF (U+202C).
        if (strIsRtl != isRtl) {
            result.append(strIsRtl ? '\u202b' : '\u202a');
            result.append(string);
            result.append('\u202c');
        } else {
            result.append(string);
        }
        FileCacheManager cache4 = strIsRtl ? CacheHandles.flaggedCache : CacheHandles.plainCache;
        boolean endIsRtl = cache4.isRightToLeft(string, string.length());
        // The trailing mark mirrors the leading one but judges the end of the text.
        if (!isRtl && (endIsRtl || lastStrongDirection(string) == 1)) {
            endMark = leftToRightMark;
        } else if (isRtl && (!endIsRtl || lastStrongDirection(string) == -1)) {
            endMark = rightToLeftMark;
        }
        result.append(endMark);
        return result;
    }
}
