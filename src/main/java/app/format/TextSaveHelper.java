package app.format;

/**
 * Cleans a text typed in an in-place editor before it is saved: surrounding blanks go.
 */
public final class TextSaveHelper {

    public static String normalize(String text) {
        return text == null ? null : text.trim();
    }
}
