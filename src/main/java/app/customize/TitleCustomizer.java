/*
 * Drives the screen that renames a node or its tree. Local nodes and pages are renamed on the
 * device: the node title and depth marker change, and then either the resolved PearlTree is
 * renamed, saved and notified with "titleChanged", or the bare node is saved. Other nodes send the
 * title to the server through AmfBridge. Each path runs a moderation check, and every local
 * outcome refreshes the fragment with the keyboard requested.
 */
package app.customize;

import android.os.Bundle;

import actions.ActionList;
import amf.service.AmfBridge;
import app.actions.ActionCallback;
import app.activity.BaseFragmentActivity;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.net2.DrawableUtils;
import app.notification2.TreeInfoScreen;
import app.textedit.TextEditState;
import app.tree.AbstractNoteNode;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.ActionPolicy;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class TitleCustomizer extends TextEditState {
    /**
     * The node whose title is edited; its depth field doubles as the title marker in onSubmit.
     */
    public final TreeNode node;
    public final boolean isLocal;

    public TitleCustomizer(TreeNode treeNode, boolean isLocal) {
        super("CustomizeTitle", isLocal ? ActionList.defaults() : ActionList.defaults());
        markInitialized();
        this.node = treeNode;
        this.isLocal = isLocal;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        TitleFragment titleFragment = new TitleFragment();
        titleFragment.setArguments(bundle);
        // Local editing shows the fragment with C_2.c0, otherwise with C_2.c.
        if (this.isLocal) {
            C_2.c0(titleFragment, baseFragmentActivity, android.R.id.content, "CustomizeTitle");
        } else {
            C_2.c(titleFragment, baseFragmentActivity, android.R.id.content, "CustomizeTitle");
        }
    }

    @Override
    public final String getInitialText() {
        return this.node.getDisplayName();
    }

    @Override
    public final void onSubmit(String title) {
        boolean local = this.isLocal;
        TreeNode treeNode = this.node;
        // depth acts as a marker here: 1 after a non-empty title is set, 2 after it is cleared.
        // Re-entering an unchanged name is a no-op unless the title was cleared before (depth 2).
        // A page has no tree title to send: it is saved as a local title is, with its node.
        if (local || treeNode instanceof EditablePage) {
            // Example: a node at depth 0 named "Trips" renamed to "Tour" is saved and gets depth
            // 1. Submitting "" then saves an empty title at depth 2, and submitting "" again saves
            // nothing and only refreshes.
            if (!title.isEmpty()) {
                if (!title.equals(treeNode.getDisplayName()) || treeNode.depth == 2) {
                    treeNode.setTitle(title);
                    treeNode.depth = 1;
                } else {
                    this.keyboardRequested = true;
                    refreshFragment();
                    return;
                }
            } else if (treeNode.depth == 1) {
                treeNode.setTitle(title);
                treeNode.depth = 2;
            } else {
                this.keyboardRequested = true;
                refreshFragment();
                return;
            }
            SyncManager syncManager = SessionManager.instance.contentManager;
            PearlTree resolvePearl = TreeInfoScreen.resolvePearl(treeNode);
            // When the node resolves to a PearlTree, the sanitized title goes to the tree and
            // moderation uses its hit count with kind 6. Otherwise the node itself is saved and
            // moderation gets its modifiedAt with kind 3.
            if (resolvePearl != null) {
                resolvePearl.setName(DrawableUtils.sanitize(title));
                SyncManager.saveTree(resolvePearl);
                resolvePearl.dispatchEvent("titleChanged");
                ActionPolicy.checkForModeration(findFragment().requireActivity().getSupportFragmentManager(), title, null, resolvePearl.getHitCount(), null, 6);
            } else {
                SyncManager.saveNode(treeNode);
                ActionPolicy.checkForModeration(findFragment().requireActivity().getSupportFragmentManager(), title, treeNode.modifiedAt, null, null, 3);
            }
            // A node without a renderer skips the view-state release.
            if (treeNode.getRenderer() != null) {
                treeNode.getRenderer().viewState.release();
            }
            this.keyboardRequested = true;
            refreshFragment();
            return;
        }
        AmfBridge feedCache = CacheHolder.instance.feedCache;
        UserAmf userAmf = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
        // Past a page, the node must be an AbstractNoteNode or a RootNode.
        PearlTree pearlTree = treeNode instanceof AbstractNoteNode ? ((AbstractNoteNode) treeNode).note : ((RootNode) treeNode).tree;
        NodeId hitCount = pearlTree.getHitCount();
        // The remote title is sent before moderation runs, with ActionCallback kind 5 handling the
        // reply for this tree.
        AmfBridge.setTreeTitleWithCheck(userAmf, hitCount, title, new ActionCallback(5, this, pearlTree));
        ActionPolicy.checkForModeration(findFragment().requireActivity().getSupportFragmentManager(), title, null, hitCount, null, 6);
    }
}
