/*
 * Two modes, one given to each font size button in ToolbarViews.
 */
package toolbar;

public enum FontSizeMode {
    FONT_UP,
    FONT_DOWN;
}
