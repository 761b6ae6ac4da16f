/*
 * Handles clicks on the background-choice buttons of CustomizeBackgroundFragment, with kind
 * selecting the action. Kind 0 opens the image browser with the node's display name, and 1 opens
 * the system image picker with request code 1. Kind 2 and any higher kind reset the tree
 * background to a key built by imageKey. Both reset branches follow one sequence: put the
 * controller in state 6, drop any selected bitmap, set the new key on the tree, then save it
 * recursively for the tree's node through the feed cache. The save uses a TaskResultCallback built
 * from the controller, the tree and the node.
 */
package app.avatar;

import android.content.Intent;
import android.view.View;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

public final class BackgroundClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomizeBackgroundFragment owner;

    public BackgroundClickListener(CustomizeBackgroundFragment customizeBackgroundFragment, int i) {
        this.kind = i;
        this.owner = customizeBackgroundFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                NavigationDispatcher navigator = SessionManager.instance.executor;
                navigator.showImageBrowser(this.owner.getBaseActivity(), this.owner, this.owner.controller.node.getDisplayName());
                return;
            }
            case 1: {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                // The picked image is delivered to the owner fragment's onActivityResult with
                // request code 1.
                this.owner.startActivityForResult(1, intent);
                return;
            }
            case 2: {
                CustomizeBackgroundController controller = this.owner.controller;
                PearlUtils.toLogString("startUseParentHash");
                controller.setState(6);
                TreeNode node = controller.node;
                // The node must be a SpaceProvider; the cast below relies on it.
                Assertions.checkTrue(node instanceof SpaceProvider);
                controller.selectedBitmap = null;
                PearlTree tree = ((SpaceProvider) node).getTree();
                String label = tree.getLabel();
                // The owner's profile hash is used when the tree has an owner account with a
                // profile, and null otherwise.
                String hash = tree.getOwnerAccount() != null && tree.getOwnerAccount().profile != null ? tree.getOwnerAccount().profile.hash : null;
                String combineHashes = com.google.android.gms.internal.play_billing.C_2.imageKey(label, hash);
                PearlUtils.toLogString("saveBackgroundHash", combineHashes);
                // The key is set on the tree object before the cache write is issued, so the tree
                // already holds it while that write is pending.
                tree.setBackgroundUrl(combineHashes);
                CacheHolder.instance.feedCache.setRecursiveBackgroundHashWithCache(tree.getNodeId(), combineHashes, new TaskResultCallback(controller, tree, node, 1));
                return;
            }
            default: {
                CustomizeBackgroundController controller = this.owner.controller;
                PearlUtils.toLogString("startUseParentHash");
                controller.setState(6);
                TreeNode node = controller.node;
                Assertions.checkTrue(node instanceof SpaceProvider);
                controller.selectedBitmap = null;
                PearlTree tree = ((SpaceProvider) node).getTree();
                // This branch reads the background URL and the owner's parentHash from the tree
                // reached through getLinkedTree().resolve(), but it writes the result to the
                // node's own tree.
                PearlTree resolve = tree.getLinkedTree().resolve();
                String backgroundUrl = resolve.getBackgroundUrl();
                String parentHash;
                if (resolve.getOwnerAccount() == null || resolve.getOwnerAccount().profile == null) {
                    parentHash = null;
                } else {
                    parentHash = resolve.getOwnerAccount().profile.parentHash;
                }
                String combineHashes = com.google.android.gms.internal.play_billing.C_2.imageKey(backgroundUrl, parentHash);
                PearlUtils.toLogString("saveBackgroundHash", combineHashes);
                tree.setBackgroundUrl(combineHashes);
                CacheHolder.instance.feedCache.setRecursiveBackgroundHashWithCache(tree.getNodeId(), combineHashes, new TaskResultCallback(controller, tree, node, 1));
                return;
            }
        }
    }
}
