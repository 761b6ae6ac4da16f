/*
 * Reacts to the tree picker on the share-document screen. Picking the default tree, or picking a
 * tree while C_2.H() returns true, takes one of two routes. If the controller holds an intent, it
 * starts a MultipleFileImporter and shows a loading dialog; otherwise it calls shareWith on the
 * controller and resumes the activity. Requesting a new tree finishes this screen with a
 * ShareNewPearltreeController built from shareData if present, else from the intent and resource
 * infos. When C_2.H() returns false, both picker paths show a short toast instead.
 */
package app.resource;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import app.core.SessionManager;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import com.google.android.gms.internal.play_billing.C_2;
import fragment.PanelCallbacks;
import milevo.MultipleFileImporter;

public final class ShareDocumentCallbacks
        extends PanelCallbacks {

    public final ShareDocumentActivity activity;

    public ShareDocumentCallbacks(ShareDocumentActivity shareDocumentActivity) {
        this.activity = shareDocumentActivity;
    }

    @Override
    public void onDefaultTreeSelected() {
        SessionManager manager = SessionManager.instance;
        UserSpaces user = manager.currentUser;
        // The default target is the tree behind the current user's space tree.
        PearlTree pearlTree = user.getSpaceTree().getTree();
        int defaultMode = ShareDocumentActivity.DEFAULT_MODE;
        ShareDocumentActivity activity = this.activity;
        ShareDocumentController controller =
                (ShareDocumentController) activity.controller;
        // The intent constructor and the ShareDocumentData constructor of ShareDocumentController
        // each set just one of intent and shareData, so this null check selects the path.
        if (controller.intent != null) {
            Intent intent = controller.intent;
            ResourceInfos resourceInfos = controller.resourceInfos;
            MultipleFileImporter importer = new MultipleFileImporter(
                    activity, intent, resourceInfos, pearlTree, true, false);
            importer.checkPearlLimit();
            // The dialog is kept in activity.progressDialog rather than a local, so other code of
            // the activity can reach it later.
            activity.progressDialog =
                    ProgressDialog.show(activity, null, activity.getString(R.string.loading));
        } else {
            // shareWith dereferences shareData, so this branch needs a controller built with
            // ShareDocumentData.
            controller.shareWith(pearlTree);
            // Resuming lets the activity redraw after shareWith has set fileSet.
            activity.onControllerResumed();
        }
    }

    @Override
    public void onNewTreeRequested(PearlTree pearlTree) {
        boolean shareable = C_2.H();
        ShareDocumentActivity activity = this.activity;
        if (shareable) {
            NavigationDispatcher dispatcher = SessionManager.instance.executor;
            int defaultMode = ShareDocumentActivity.DEFAULT_MODE;
            ShareDocumentController controller =
                    (ShareDocumentController) activity.controller;
            // shareData is preferred when present. Either way this screen finishes and the new
            // controller opens ShareNewPearltreeActivity.
            if (controller.shareData != null) {
                ShareDocumentData shareData = controller.shareData;
                dispatcher.finishActivityWithController(
                        new ShareNewPearltreeController(shareData, pearlTree), activity);
                return;
            }
            Intent intent = controller.intent;
            ResourceInfos resourceInfos = controller.resourceInfos;
            dispatcher.finishActivityWithController(
                    new ShareNewPearltreeController(intent, resourceInfos, pearlTree), activity);
            return;
        }
        // The toast shows only when C_2.H() returned false; nothing else happens in that case.
        Toast.makeText(activity, activity.getString(R.string.version_new_not_support), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareToTree(PearlTree pearlTree) {
        boolean shareable = C_2.H();
        ShareDocumentActivity activity = this.activity;
        if (shareable) {
            int defaultMode = ShareDocumentActivity.DEFAULT_MODE;
            ShareDocumentController controller =
                    (ShareDocumentController) activity.controller;
            // Same branching as onDefaultTreeSelected, but into the tree the user picked.
            if (controller.intent != null) {
                Intent intent = controller.intent;
                ResourceInfos resourceInfos = controller.resourceInfos;
                MultipleFileImporter importer = new MultipleFileImporter(
                        activity, intent, resourceInfos, pearlTree, true, false);
                importer.checkPearlLimit();
                activity.progressDialog =
                        ProgressDialog.show(activity, null, activity.getString(R.string.loading));
            } else {
                controller.shareWith(pearlTree);
                activity.onControllerResumed();
            }
            return;
        }
        // Same fallback as onNewTreeRequested: a short toast and no share.
        Toast.makeText(activity, activity.getString(R.string.version_new_not_support), Toast.LENGTH_SHORT).show();
    }

    /** Cancel leaves the share screen as its Back (and its own Cancel button) does. */
    @Override
    public void onCancel() {
        this.activity.onBackPressed();
    }
}
