package app.touch;

import java.util.ArrayList;

import app.graphics.Entity;

/**
 * An entity's registration with the touch manager: the indicators that listen to its touches,
 * and whether its touches are suspended (while the entity is attached but not active).
 */
public final class TouchEntry {
    public Entity owner;
    public volatile boolean suspended;
    /** The indicators; add or read them holding this list's lock. */
    public final ArrayList listeners = new ArrayList();
}
