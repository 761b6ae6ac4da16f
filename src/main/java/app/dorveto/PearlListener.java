/*
 * Reports either a failure or an OfflinePearl that is ready.
 */
package app.dorveto;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;

public interface PearlListener {
    void onFailed();

    void onPearlReady(OfflinePearl offlinePearl);
}
