/*
 * Loads one server value for a single tree, chosen by kind. Kind 0 fetches the tree's edito, and
 * only when the tree has one. Any other kind fetches the tree's total hits and pearl count. Each
 * reply returns through a TaskResultCallback that holds this task, with code 4 for the edito and 5
 * for the counts.
 */
package app.loader;

import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.tree.PearlTree;
import app.database.PearlUtils;
import app.background.BaseTask;

import com.google.android.gms.internal.play_billing.C_2;

public final class TreeLoadTask extends BaseTask {
    public final int kind;
    public final PearlTree tree;

    public TreeLoadTask(PearlTree pearlTree, int i) {
        super(1);
        this.kind = i;
        this.tree = pearlTree;
    }

    @Override
    public final void runNext() {
        switch (this.kind) {
            case 0: {
                PearlUtils.logObject("loadingValue ", this);
                AmfBridge amfBridge = CacheHolder.instance.treeBridge;
                // A tree without an edito makes no call at all, so this runNext ends without
                // starting any reply.
                if (this.tree.hasEdito()) {
                    Object[] objArr = {this.tree.getId()};
                    C_2.D("getTreeEdito", new TaskResultCallback(this, this, 4), false).execute(objArr);
                    return;
                }
                return;
            }
            default: {
                PearlUtils.logObject("loadingValue ", this);
                AmfBridge amfBridge = CacheHolder.instance.treeBridge;
                // The first argument is null and the tree's id comes second.
                Object[] objArr = {null, this.tree.getId()};
                C_2.D("getTreeTotalHitsAndPearlCount", new TaskResultCallback(this, this, 5), false).execute(objArr);
                return;
            }
        }
    }
}
