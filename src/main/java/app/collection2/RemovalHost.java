/*
 * Lets a controller hold a DelayedRemoval and return its pending end listener.
 */
package app.collection2;

import actions.EndListener;

public interface RemovalHost {
    EndListener getRemover();

    void setRemoval(DelayedRemoval removal);
}
