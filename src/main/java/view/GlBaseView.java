/*
 * An Entity whose subclasses must supply a drawing mode.
 */
package view;

import app.graphics.Entity;

public abstract class GlBaseView extends Entity {
    public abstract int getDrawMode();

}
