/*
 * Holds one pattern that splits text into an optional leading "@name " mention and the rest of the
 * text.
 */
package app.actions;

import java.util.regex.Pattern;

public abstract class TextPatterns {
    public static final Pattern mentionPattern = Pattern.compile("(@(\\S+) )?(.*)");
}
