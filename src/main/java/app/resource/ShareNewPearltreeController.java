/*
 * Holds the state for ShareNewPearltreeActivity: either share data or an intent with resource
 * infos, plus the target pearltree. Built in-app, it keeps the PearlTree in pending and stores its
 * id as an int. Rebuilt from a Bundle, it restores only the id and the parcelables, leaving
 * pending null until ShareTaskStarter with kind 0 looks the tree up again.
 */
package app.resource;

import android.content.Intent;
import android.os.Bundle;

import app.activity.ActivityController;
import app.assertions.Assertions;
import app.tree.PearlTree;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.ShareNewPearltreeActivity;
import com.lansano.pearldroid.ui.share.data.ShareData;

public final class ShareNewPearltreeController extends ActivityController {
    /** Whether the screen of this state was closed for good; a new controller is not. */
    public boolean destroyed;

    public PearlTree pending;
    public final int pearltreeId;
    public final ShareData shareData;
    public final Intent intent;
    public final ResourceInfos resourceInfos;

    @Override
    public Class getActivityClass() {
        return ShareNewPearltreeActivity.class;
    }

    public ShareNewPearltreeController(Bundle bundle) {
        // A null bundle is reported with a message before any getParcelable call.
        Assertions.checkNotNullWithMessage(bundle, "bundle is null when building controller");
        this.shareData = bundle.getParcelable("SHARE_DATA");
        this.intent = bundle.getParcelable("SHARE_INTENT");
        this.resourceInfos = bundle.getParcelable("RESOURCE_INFOS");
        // Bundle.getInt returns 0 when PEARLTREE_ID is absent.
        this.pearltreeId = bundle.getInt("PEARLTREE_ID");
    }

    public ShareNewPearltreeController(ShareData shareData, PearlTree pearlTree) {
        this.shareData = shareData;
        this.intent = null;
        this.resourceInfos = null;
        this.pending = pearlTree;
        // The NodeId value is narrowed to int; ShareTaskStarter wraps it back into a NodeId for
        // the lookup.
        this.pearltreeId = (int) this.pending.getHitCount().value;
        this.markInitialized();
    }

    public ShareNewPearltreeController(Intent intent, ResourceInfos resourceInfos, PearlTree pearlTree) {
        this.intent = intent;
        this.shareData = null;
        this.resourceInfos = resourceInfos;
        this.pending = pearlTree;
        // pearlTree must be non-null, as its id is read at once.
        this.pearltreeId = (int) this.pending.getHitCount().value;
        this.markInitialized();
    }

}
