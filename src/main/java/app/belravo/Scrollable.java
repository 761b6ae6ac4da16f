/*
 * Contract for targets that scroll by deltas, scroll to positions and report bounds.
 */
package app.belravo;

import app.geometry.Rectangle;

public interface Scrollable {

    void scrollBy(float dX, float dY);

    void postScrollTo(float offsetX, float offsetY);

    Rectangle getBounds();
}
