package app.calvezo;

import java.util.regex.Pattern;

/**
 * Utility class for generating editor HTML.
 * 
 * Provides methods to wrap HTML content with styles and scripts for the editor.
 */
public abstract class EditorHtml {

    /**
     * Filled on the first wrapHtml call and then kept.
     */
    public static String cachedStyle;
    public static final Pattern HTML_TAG_PATTERN = Pattern.compile("(</?)([^>\\s]+)(\\s+[^>]+)*>");

    /**
     * Wraps HTML content with the displayer style and the editor script.
     * 
     * @param html The raw HTML content to wrap
     * @return The HTML with the style and the script added
     */
    public static String wrapHtml(String html) {
        // Get the editor library
        String editorJS = AssetCache.getLibrary(2);
        
        // Load the displayer style once
        if (cachedStyle == null) {
            cachedStyle = android.support.v4.media.session.a_2.readAsset("js/displayerstyle.html");
        }
        
        // The style is added before the script. The editor library is fetched on every call; only
        // the style is cached.
        return android.support.v4.media.session.a_2.addToHead(android.support.v4.media.session.a_2.addToHead(html, "" + cachedStyle),
                "<script>" + editorJS + "</script>");
    }
}
