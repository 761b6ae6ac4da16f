/*
 * Writes tree data to the local TreeStore on a background thread. Mode 0 updates the stored user
 * with the hash from the tree's association info. Any other mode saves the tree's pearls and logs
 * once it finishes. The mode also picks the task name given to the superclass: 1 gives
 * "CachedAmfTreeService", any other value gives "HashUpdateHandler".
 */
package app.customize;

import app.background.SelectableTask;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.storage.TreeStore;
import app.amf.update.ByteArrayAmfUpdate;

import com.lansano.api.amf.tree.TreeAmf;

public final class TreeCacheTask extends SelectableTask {
    public final int mode;
    public final TreeAmf tree;

    public TreeCacheTask(TreeAmf tree, int mode) {
        super(mode == 1 ? "CachedAmfTreeService" : "HashUpdateHandler", 0);
        this.mode = mode;
        this.tree = tree;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0:
                Void[] voids = (Void[]) params;
                TreeStore treeStore = new TreeStore(SessionManager.instance.application, 1);
                byte[] hash = this.tree.association.info.hash;
                treeStore.updateUser(new ByteArrayAmfUpdate(hash));
                break;
            default:
                Void[] voids2 = (Void[]) params;
                new TreeStore(SessionManager.instance.application, 1).savePearls(this.tree);
                break;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                return;
            default:
                PearlUtils.toLogString("tree saved in cache");
                return;
        }
    }
}
