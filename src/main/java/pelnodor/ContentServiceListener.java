package pelnodor;

import util.cache.JsCallback;

/**
 * A handler that the editor's JS calls; EditorActionConsumer's branch of the same kind does the
 * work (2: filters pasted content, 3: an image click in the rich editor).
 */
public final class ContentServiceListener implements JsCallback {
    private final EditorActionConsumer handler;

    public ContentServiceListener(Object owner, int kind) {
        handler = new EditorActionConsumer(owner, kind);
    }

    @Override
    public void accept(Object value) {
        handler.accept(value);
    }
}
