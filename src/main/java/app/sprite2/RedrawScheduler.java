package app.sprite2;

import app.edito.HeaderView;

/**
 * Asks for one redraw of a tree's header: an ActionTask of kind 6 refreshes the header view held
 * here from its tree, or skips the redraw while there is none.
 */
public final class RedrawScheduler {
    public HeaderView callback;
}
