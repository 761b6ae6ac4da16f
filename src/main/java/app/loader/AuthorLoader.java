/*
 * Loads data for a PageModel, with kind choosing the call that runNext makes. Kind 0 executes
 * getPearlAuthor with the page converted by AmfBridge and hands the UserAmf to onValueLoaded
 * through TaskResultCallback kind 1. Every other kind executes getBestUrlForThumbshot with the
 * same pearl id and "wide", and the answer goes to a MultiCallback.
 */
package app.loader;

import amf.service.AmfBridge;
import app.background.BaseTask;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.database.PearlUtils;
import app.tree.PageModel;

import com.google.android.gms.internal.play_billing.C_2;

public final class AuthorLoader extends BaseTask {
    public final PageModel content;
    public final int kind;

    public AuthorLoader(PageModel pageModel, int i) {
        super(1);
        this.kind = i;
        this.content = pageModel;
    }

    @Override
    public final void runNext() {
        AmfBridge amfBridge;
        switch (this.kind) {
            case 0:
                // Without a pearl id, kind 0 requests nothing and runNext simply returns.
                if (this.content.pearlId != null) {
                    PearlUtils.logSingle("getting author for non edited content");
                    amfBridge = CacheHolder.instance.feedCache;
                    TaskResultCallback resultCallback = new TaskResultCallback(this, this, 1);
                    Object[] objArr = new Object[]{AmfBridge.toUrlAmf(this.content)};
                    C_2.D("getPearlAuthor", resultCallback, false).execute(objArr);
                    return;
                }
                return;
            default:
                amfBridge = CacheHolder.instance.feedCache;
                Object[] objArr2 = new Object[]{this.content.pearlId, "wide"};
                C_2.D("getBestUrlForThumbshot", new MultiCallback(this, 26), false).execute(objArr2);
                return;
        }
    }

    /** Hands the loaded value to every waiting listener, as onValueLoaded does. */
    public final void deliver(Object value) {
        onValueLoaded(value);
    }
}
