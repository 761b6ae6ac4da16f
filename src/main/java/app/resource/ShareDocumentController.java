/*
 * Carries the state of the share-document screen and starts the share itself. It is built from an
 * intent with ResourceInfos, from ShareDocumentData, or from a saved Bundle; the first two call
 * markInitialized. shareWith sets fileSet, then takes one of two routes. When C_2.H() returns true
 * it uploads the shared resource into the chosen tree through a PearlCreationCallback around a
 * Dispatcher with code 11. Otherwise it starts a resource task reporting to a TaskDispatcher with
 * code 14.
 */
package app.resource;

import app.tree.PendingState;

import android.content.Intent;
import android.os.Bundle;

import app.activity.ActivityController;
import app.core.SessionManager;
import app.util2.AppUtils;
import app.loader.TaskDispatcher;
import app.promo.Dispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import com.google.android.gms.internal.play_billing.C_2;

public final class ShareDocumentController extends ActivityController {

    public boolean finished;
    public boolean fileSet;
    public boolean saved;
    public boolean started;
    public PearlTree pending;
    public NodeId node;
    public final ShareDocumentData shareData;
    public final Intent intent;
    public final ResourceInfos resourceInfos;
    public TreeNode pearlTree;
    /** The state of an offline pearl made while the network was away. */
    public PendingState pendingState;
    /** The failure dialog was shown once already. */
    public boolean errorShown;
    /** Whether this state was handed over from an earlier screen; a new controller is not. */
    public boolean restored;

    @Override
    public Class getActivityClass() {
        return ShareDocumentActivity.class;
    }

    public void shareWith(PearlTree pearlTree) {
        // fileSet is set before either branch starts work, so it already reads true while the
        // upload or task runs.
        this.fileSet = true;
        boolean isAvailable = C_2.H();
        // data is dereferenced on both branches, so shareWith must only run on a controller whose
        // shareData is non-null.
        ShareDocumentData data = this.shareData;
        if (isAvailable) {
            String string = data.edito;
            ResourceInfo resourceInfo = data.resourceInfo;
            boolean bl = data.shared;
            Dispatcher dispatcher = new Dispatcher(this, 11);
            SessionManager manager = SessionManager.instance;
            PearlDroidApplication pearlDroidApplication = manager.application;
            // The upload target id is the NodeId returned by the tree's getHitCount().
            NodeId nodeId = pearlTree.getHitCount();
            PearlCreationCallback pearlCreationCallback =
                    new PearlCreationCallback(dispatcher, pearlTree, 0);
            // The callback gets the same tree and a Dispatcher bound to this controller, so the
            // result comes back here under code 11.
            AppUtils.uploadResource(string, resourceInfo, nodeId, bl, pearlCreationCallback);
        } else {
            String string = data.edito;
            ResourceInfo resourceInfo = data.resourceInfo;
            TaskDispatcher taskDispatcher = new TaskDispatcher(this, 14);
            // This fallback needs no target tree; the pearlTree argument is unused on this path.
            ViewUtils.startResourceTask(string, resourceInfo, taskDispatcher);
        }
    }

    /** The node is made (finished) or not (started only): the share screen shows what follows. */
    public void saveNode() {
        // This method only refreshes the current activity; it changes no state itself.
        refreshCurrentActivity();
    }

    public ShareDocumentController(Intent intent, ResourceInfos resourceInfos) {
        this.shareData = null;
        this.intent = intent;
        this.resourceInfos = resourceInfos;
        this.markInitialized();
    }

    public ShareDocumentController(ShareDocumentData shareData) {
        this.intent = null;
        this.shareData = shareData;
        this.resourceInfos = null;
        this.markInitialized();
    }

    /**
     * Restores the three parcelables by key; a missing key yields null. Unlike the other
     * constructors, it does not call markInitialized.
     */
    public ShareDocumentController(Bundle bundle) {
        this.shareData = bundle.getParcelable("SHARE_DATA");
        this.intent = bundle.getParcelable("INTENT_DATA");
        this.resourceInfos = bundle.getParcelable("RESOURCE_INFOS");
    }

}
