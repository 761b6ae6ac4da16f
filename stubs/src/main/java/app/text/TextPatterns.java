// Stand-in for App Center's key and name patterns (analytics, not rebuilt).
package app.text;

import java.util.regex.Pattern;

public final class TextPatterns {
    /** A property or target name: 4 to 100 letters, digits, dots or underscores. */
    public static final Pattern KEY_PATTERN = Pattern.compile("^[a-zA-Z0-9]((\\.(?!(\\.|$)))|[_a-zA-Z0-9]){3,99}$");

    private TextPatterns() {
    }
}
