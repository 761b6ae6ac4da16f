package app.callback;

/**
 * A callback known only by its kind number; the graph keeps one of kind 8 in
 * RenderSurface.callback, where nothing reads it yet.
 */
public final class IndexedCallback {
    public final int kind;

    public IndexedCallback(int kind) {
        this.kind = kind;
    }
}
