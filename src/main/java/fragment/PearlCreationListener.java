/*
 * Reports the outcome of creating a pearltree: failure carries nothing, and success carries the
 * positioned item.
 */
package fragment;

import app.tree.PositionedItem;

public interface PearlCreationListener {
    void onFailed();

    void onSuccess(PositionedItem positionedItem);
}
