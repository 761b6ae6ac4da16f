package app.text;

/**
 * A drawable whose text a TextDrawableHelper measures; it is told to re-measure through the helper.
 */
public interface TextDrawableDelegate {
}
