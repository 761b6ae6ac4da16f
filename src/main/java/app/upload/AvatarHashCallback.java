/*
 * Handles the result of saving an avatar hash for a tree during an upload. On success it applies
 * the returned path list to the stored avatar node and tree, then tells the upload service it has
 * finished. On failure it logs the tree and reports the failure to the service.
 */
package app.upload;

import app.database.PearlUtils;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util2.AppUtils;

import app.net.ResultCallback;

import com.lansano.pearldroid.service.upload.AvatarUploadService;

import java.util.List;

public final class AvatarHashCallback implements ResultCallback {
    public final int mode;
    public final AvatarUploadService service;
    public final PearlTree tree;
    public final TreeNode avatar;

    public AvatarHashCallback(AvatarUploadService service, PearlTree tree, TreeNode avatar, int mode) {
        this.mode = mode;
        this.service = service;
        this.tree = tree;
        this.avatar = avatar;
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // Mode 0 and any other mode follow identical steps.
        switch (mode) {
            case 0:
                List privPaths = (List) paramObject;
                PearlUtils.toLogString("avatar hash saved for tree", tree);
                // The path list is applied before onUploadFinished, so the tree nodes are updated
                // by the time the service hears of completion.
                AppUtils.updateTreeNodes(avatar, tree, privPaths);
                service.onUploadFinished();
                return;
            default:
                List persistedPaths = (List) paramObject;
                PearlUtils.toLogString("avatar hash saved for tree", tree);
                AppUtils.updateTreeNodes(avatar, tree, persistedPaths);
                service.onUploadFinished();
                return;
        }
    }

    @Override
    public final void fail(Exception paramException) {
        // Only the tree is logged; the exception passed in is not included in the message.
        switch (mode) {
            case 0:
                PearlUtils.logSerializablePair("error saving avatar hash for trees", tree);
                service.onUploadFailed();
                return;
            default:
                PearlUtils.logSerializablePair("error saving avatar hash for trees", tree);
                service.onUploadFailed();
                return;
        }
    }
}
