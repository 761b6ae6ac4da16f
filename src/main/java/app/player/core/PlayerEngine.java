package app.player.core;

import android.view.Surface;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player: the listener sets its events go to, the surface it draws on, and release to free it.
 */
public abstract class PlayerEngine {
    public final CopyOnWriteArraySet cueListeners = new CopyOnWriteArraySet();
    public final CopyOnWriteArraySet rendererListeners = new CopyOnWriteArraySet();
    public final CopyOnWriteArraySet videoEventListeners = new CopyOnWriteArraySet();
    public final CopyOnWriteArraySet outputListeners = new CopyOnWriteArraySet();
    public final CopyOnWriteArraySet viewListeners = new CopyOnWriteArraySet();
    public Object surface;
    /** Whether the player made the surface and so releases it when it is replaced. */
    public boolean ownsSurface;

    public void setSurface(Surface newSurface, boolean owned) {
        if (surface != null && surface != newSurface && ownsSurface) {
            ((Surface) surface).release();
        }
        surface = newSurface;
        ownsSurface = owned;
    }

    public abstract void release();
}
