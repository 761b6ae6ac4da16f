/*
 * Builds its whole result in the constructor in one pass over the text, so both fields are final
 * once it returns. Each character is checked against the encoders chosen so far, and a new one is
 * added only when none of them fits. The resulting array keeps the order in which encoders were
 * added, and the hint is then matched against it by name.
 */
package app.eci;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The character encoders a QR text needs: ISO-8859-1 first, then the first known charset for each
 * character that the ones so far cannot encode, then UTF-8 and UTF-16BE when more than one is
 * needed. priorityEncoderIndex is the index of the hinted charset, or -1.
 */
public final class EciTable {
    private static final String[] CHARSETS = {"IBM437", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4",
            "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", "ISO-8859-10",
            "ISO-8859-11", "ISO-8859-13", "ISO-8859-14", "ISO-8859-15", "ISO-8859-16", "windows-1250",
            "windows-1251", "windows-1252", "windows-1256", "Shift_JIS"};

    public final CharsetEncoder[] encoders;
    public final int priorityEncoderIndex;

    public EciTable(String text, Charset priority) {
        List<CharsetEncoder> needed = new ArrayList<>();
        needed.add(StandardCharsets.ISO_8859_1.newEncoder());
        // A UTF-named hint forces the UTF-8/UTF-16BE tail even when the text fits ISO-8859-1, so
        // that the hint can still be found in the search below.
        boolean needUnicode = priority != null && priority.name().startsWith("UTF");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean canEncode = false;
            for (CharsetEncoder encoder : needed) {
                if (encoder.canEncode(c)) {
                    canEncode = true;
                    break;
                }
            }
            // At most one encoder is added per character: the first supported one, in CHARSETS
            // order, that can encode it. Names the runtime does not support are skipped.
            if (!canEncode) {
                for (String name : CHARSETS) {
                    if (Charset.isSupported(name)) {
                        CharsetEncoder encoder = Charset.forName(name).newEncoder();
                        if (encoder.canEncode(c)) {
                            needed.add(encoder);
                            canEncode = true;
                            break;
                        }
                    }
                }
            }
            // No listed charset covers this character, so only the Unicode encoders can carry it.
            if (!canEncode) {
                needUnicode = true;
            }
        }
        // Example: "abcé" with no hint stays at ISO-8859-1 alone. Adding a Cyrillic letter brings
        // in ISO-8859-5, which gives four encoders: ISO-8859-1, ISO-8859-5, UTF-8 and UTF-16BE.
        if (needed.size() == 1 && !needUnicode) {
            encoders = new CharsetEncoder[]{needed.get(0)};
        } else {
            encoders = new CharsetEncoder[needed.size() + 2];
            int index = 0;
            for (CharsetEncoder encoder : needed) {
                encoders[index++] = encoder;
            }
            encoders[index] = StandardCharsets.UTF_8.newEncoder();
            encoders[index + 1] = StandardCharsets.UTF_16BE.newEncoder();
        }
        int found = -1;
        // Names are compared exactly, so a hint of "UTF-16" does not match UTF-16BE and leaves the
        // index at -1.
        if (priority != null) {
            for (int i = 0; i < encoders.length; i++) {
                if (priority.name().equals(encoders[i].charset().name())) {
                    found = i;
                    break;
                }
            }
        }
        priorityEncoderIndex = found;
    }
}
