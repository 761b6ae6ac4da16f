/*
 * Mutable data for one button: a fixed type, the current icon pair, and a dirty flag that starts
 * true, so a new state is drawn on its first sync.
 */
package app.hbutton;

import app.sprite2.IconPair;

public final class HButtonState {
    public final HButtonType type;
    public IconPair icon;

    // the button needs to be redrawn
    public boolean dirty;

    public HButtonState(HButtonType type) {
        this.type = type;
        this.dirty = true;
    }

    @Override
    public String toString() {
        return HButtonState.class.getName();
    }
}
