/*
 * Runs one step of a batch import for the picked file at position index. doInBackground registers
 * an upload through a Dispatcher, and onPostExecute then turns the file into a pearl on the UI
 * thread. When C_2.H() is false or no server PearlAmf was supplied, the pearl is built locally
 * through ViewUtils and a PearlCreationCallback continues the chain. Otherwise, in the importer's
 * shareMode the target tree is reloaded and TreeLoadedListener takes over; outside it the node is
 * created directly in importer.tree and shown. unnamedMode separates the unnamed-pearl branch,
 * which loads a resource file, from the named-document branch.
 */
package milevo;

import android.app.Activity;

import app.background.SelectableTask;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.loading.TreeCallback;
import app.version.Dispatcher;
import app.database.PearlUtils;
import app.util2.AppUtils;
import app.collection2.DelayedRemoval;
import app.core.SessionManager;
import app.message.MessageDuration;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import panel.ReturnToGLActivityAction;
import app.ui.ViewUtils;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;

public final class CreateMultipleFilesTask extends SelectableTask {
    
    /**
     * Server-created pearl for this file. It may be null; then doInBackground skips the upload and
     * both branches fall back to local creation.
     */
    public final PearlAmf amf;
    public final ResourceInfo info;
    public final MultipleFileImporter importer;
    public final boolean unnamedMode;
    /**
     * Position of the file in the intent's clip-data URI list. Callbacks resume the chain at index
     * + 1, and index 0 is the one that gets selected when shown.
     */
    public final int index;

    public CreateMultipleFilesTask(int index, PearlAmf amf, ResourceInfo info, MultipleFileImporter importer, boolean unnamedMode) {
        // The same task name is the action name that TreeLoadedListener queues.
        super("CreateMultipleFilesCycle", 0);
        this.importer = importer;
        this.amf = amf;
        this.info = info;
        this.unnamedMode = unnamedMode;
        this.index = index;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Dispatcher dispatcher = new Dispatcher(SessionManager.instance.application,
                1);
        // amf.height is the value handed to the upload; TreeLoadedListener wraps the same field in
        // a NodeId.
        if (this.amf != null) {
            dispatcher.addUrlUpload(this.amf.height, this.info);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        Activity activity = this.importer.activity;
        boolean shareMode = this.importer.shareMode;

        if (this.unnamedMode) {
            // Local fallback. The pearl is built from the resource file, and mode 1 of
            // PearlCreationCallback continues the import.
            if (!C_2.H() || amf == null) {
                ViewUtils.loadResourceFile("unnamed pearl", info, true,
                        new PearlCreationCallback(importer, index, info));
            }
            else {
                // The tree is reloaded by owner and reference so TreeLoadedListener can resolve
                // the amf into it. isAnyTree becomes that listener's graphical flag, which makes
                // SynchronizeEventListener start an image upload after the sync.
                if (shareMode) {
                    PearlTree treeToShareIn = this.importer.tree;
                    NodeId treeToShareInHitCount = treeToShareIn.getHitCount();
                    boolean isAnyTree = true;
                    TreeCallback loadedCallback = new TreeLoadedListener(this.index, this.amf, this.info,
                            this.importer, isAnyTree);
                    SessionManager.instance.getNavigationManager().loadTree(treeToShareIn.getOwnerId(),
                            treeToShareInHitCount, loadedCallback, true);
                }
                else {
                    PearlTree treeToCreatePearlIn = this.importer.tree;
                    // Without a tree, or when the user is not its author, the user is returned
                    // instead and nothing is created or shown.
                    if (treeToCreatePearlIn == null || !treeToCreatePearlIn.isAuthor()) {
                        ReturnToGLActivityAction.returnToGl();
                    }
                    else {
                        PearlUtils.toLogString("createPearl int tree", this.importer.tree);
                        DelayedRemoval callback = AppUtils.createNodeFromAmf(this.amf, this.importer.tree);
                        // createMultipleImage made the pearl in no tree: the next sync lays it out in this one.
                        SyncManager.markChanged(this.importer.tree);
                        TreeNode newRoot = callback.animSource;
                        int delay = callback.delayMs;
                        PearlUtils.startImageUpload(activity, amf.height, this.info);
                        // A positive delayMs from createNodeFromAmf is reported through a
                        // temporary feed message; zero or less shows nothing.
                        if (delay > 0) {
                            SessionManager session = SessionManager.instance;
                            session.feedManager.showMessage(session.currentActivity, delay,
                                    MessageDuration.TEMPORARY, 0);
                        }
                        this.importer.showGraphicalPearl(this.index, newRoot);
                    }
                }
            }
        }
        else {
            if (!C_2.H() || amf == null) {
                // sanitizedNames holds only non-picture files, so subtracting the pictures seen so
                // far maps the clip index into it. For URIs [pic, doc, pic, doc], index 3 with
                // photoIndex 2 reads entry 1.
                String extension = (String) this.importer.sanitizedNames.get(this.index - this.importer.photoIndex);
                PearlCreationCallback listener = new PearlCreationCallback(importer, index);
                ViewUtils.startResourceTask(extension, this.info, listener);
            }
            else {
                // Here the document upload starts before either sub-branch creates the node. In
                // the unnamed branch the upload follows node creation.
                PearlUtils.startDocumentUpload(activity, amf.height, this.info, false,
                        false);
                if (shareMode) {
                    PearlTree treeToShareIn = this.importer.tree;
                    NodeId treeToShareInHitCount = treeToShareIn.getHitCount();
                    // graphical is false, so no image upload follows the sync for a document.
                    TreeCallback loadedCallback = new TreeLoadedListener(this.index, this.amf, this.info,
                            this.importer, false);
                    SessionManager.instance.getNavigationManager().loadTree(treeToShareIn.getOwnerId(),
                            treeToShareInHitCount, loadedCallback, true);
                }
                else {
                    DelayedRemoval callback = AppUtils.createNodeFromAmf(this.amf, this.importer.tree);
                    TreeNode newRoot = callback.animSource;
                    this.importer.showGraphicalPearl(this.index, newRoot);
                }
            }
        }
    }
}
