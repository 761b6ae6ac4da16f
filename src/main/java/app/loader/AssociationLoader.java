/*
 * Loads data for one association, keyed by its id, with kind choosing the call that runNext makes.
 * Kind 0 executes getAssociationTotalHitsAndPearlCount and hands the list on unchanged. Any other
 * kind executes getParentAssociations, and TaskResultCallback reorders the reply so that the
 * association this one refers to comes first. Each reply reaches onValueLoaded through a
 * TaskResultCallback that sends failures back to this task.
 */
package app.loader;

import amf.service.AmfBridge;
import app.background.BaseTask;
import app.core.CacheHolder;
import app.database.PearlUtils;
import app.tree.AssociationUser;

import com.google.android.gms.internal.play_billing.C_2;

public final class AssociationLoader extends BaseTask {
    public final AssociationUser association;
    public final int kind;

    public AssociationLoader(AssociationUser associationUser, int i) {
        super(1);
        this.kind = i;
        this.association = associationUser;
    }

    @Override
    public final void runNext() {
        AmfBridge amfBridge;
        switch (this.kind) {
            case 0:
                PearlUtils.toLogString("loadingValue ", this);
                amfBridge = CacheHolder.instance.feedCache;
                Object[] objArr = new Object[]{this.association.id};
                TaskResultCallback resultCallback = new TaskResultCallback(this, this, 0);
                C_2.D("getAssociationTotalHitsAndPearlCount", resultCallback, false).execute(objArr);
                return;
            default:
                amfBridge = CacheHolder.instance.feedCache;
                Object[] objArr2 = new Object[]{this.association.id};
                TaskResultCallback resultCallback2 = new TaskResultCallback(this, this, 3);
                PearlUtils.logSingle("getParentAssociations");
                C_2.D("getParentAssociations", resultCallback2, false).execute(objArr2);
                return;
        }
    }
}
