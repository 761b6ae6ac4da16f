package app.text;

import java.lang.ref.WeakReference;

/**
 * Measures the text of a drawable: the width is measured again once textWidthDirty is set, and the
 * drawable is held weakly so the helper does not keep it alive.
 */
public final class TextDrawableHelper {
    public boolean textWidthDirty = true;
    public final WeakReference delegate;

    public TextDrawableHelper(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference(delegate);
    }
}
