package app.text;

/**
 * Tidies text typed by the user before it is saved: no leading or trailing spaces, and each run of
 * spaces, tabs or line breaks inside it becomes one space.
 */
public final class TextCleaner {
    private TextCleaner() {
    }

    public static String clean(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }
}
