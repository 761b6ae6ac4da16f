package app.loader;

import app.tree.EditablePage;

/**
 * Loads, once, the textbook and forbidden info of a page (an EditorsLoader of the textbook kind)
 * and answers each callback with it, at once when it is already loaded.
 */
public final class TextbookLoader {
    public final EditorsLoader loader;

    public TextbookLoader(EditablePage page) {
        this.loader = new EditorsLoader(page, 1);
    }

    public final void addCallback(Listener callback) {
        loader.getValueAsync(callback);
    }
}
