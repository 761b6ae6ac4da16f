/*
 * Holds the state for editing a section title, built either from a node or from a PearlTree, in
 * which case fromSection is set. onNavigate shows a SectionOptionsFragment bound to this
 * controller's id. On submit, a pending option from the options screen runs in place of the title
 * update. Unchanged text reopens editing. Any other text is sent as a sync command, queued on the
 * sync controller's current request or a newly started one, and then checked for moderation.
 */
package app.customize;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.loader.TaskDispatcher;
import app.dispatch.TaskDispatcher2;
import app.sync.SyncCommandOperation;
import app.sync.SyncController;
import app.sync.SyncResponseListener;
import app.textedit.TextEditState;
import app.tree.EmptyNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.ActionPolicy;
import scene.section.SectionNode;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.Objects;

public final class SectionEditorFragment extends TextEditState {
    public String content;
    public final EmptyNode tree;
    public final SectionNode editorModel;
    public final PearlTree section;
    /**
     * Set by RadioCheckListener and cleared by ClickHandler or resetSelection. When it is non-null
     * in node mode, submit runs it instead of saving the text.
     */
    public Runnable pendingAction;
    /**
     * Filled, together with content, by the kind 0 option from the input text.
     */
    public String title;
    public boolean fromSection = false;

    public SectionEditorFragment(EmptyNode emptyNode) {
        super("SectionEditorFragment");
        this.tree = emptyNode;
        this.editorModel = emptyNode.renderer.asFolderNode();
        this.section = null;
    }

    public SectionEditorFragment(PearlTree pearlTree) {
        super("SectionEditorFragment");
        this.fromSection = true;
        this.section = pearlTree;
        this.tree = null;
        this.editorModel = null;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        SectionOptionsFragment sectionOptionsFragment = new SectionOptionsFragment();
        sectionOptionsFragment.setArguments(c0_2.k(controllerId, "CONTROLLER_ID"));
        C_2.c(sectionOptionsFragment, baseFragmentActivity, android.R.id.content, "SectionEditorFragment");
    }

    @Override
    public final String getInitialText() {
        // In node mode the initial text is the node's section title, or "" when it has none; in
        // tree mode it is always "".
        EmptyNode emptyNode = this.tree;
        if (emptyNode != null) {
            TaskDispatcher source = emptyNode.source;
            if (source.getSectionTitle() != null) {
                return source.getSectionTitle();
            }
            return "";
        }
        return "";
    }

    @Override
    public final void onSubmit(String text) {
        boolean isEmpty = text == null || text.length() == 0;
        PearlTree pearlTree = this.section;
        boolean forceSubmit;
        if (this.fromSection) {
            // forceSubmit is false in node mode. In tree mode it is false only when the text is
            // empty, the tree is not empty and its first child is a link node with a null or empty
            // section title.
            if (isEmpty && !pearlTree.isEmpty()) {
                EmptyNode linkNode = pearlTree.rootNode.children.get(0).asLinkNode();
                if (linkNode != null) {
                    String sectionTitle = linkNode.source.getSectionTitle();
                    forceSubmit = sectionTitle != null && sectionTitle.length() != 0;
                } else {
                    forceSubmit = true;
                }
            } else {
                forceSubmit = true;
            }
        } else {
            forceSubmit = false;
        }
        // A pending option takes precedence over saving the text, but only in node mode.
        if (!this.fromSection && this.pendingAction != null) {
            this.pendingAction.run();
            return;
        }
        String initialText = getInitialText();
        // Example: title "Intro" submitted unchanged as "Intro" sends nothing; the editor is
        // refreshed with the keyboard requested again.
        if (Objects.equals(text, initialText) && !forceSubmit) {
            this.submitted = false;
            this.keyboardRequested = true;
            refreshFragment();
            return;
        }
        TreeNode treeNode = this.tree;
        NodeId hitCount = treeNode != null ? treeNode.modifiedAt : null;
        NodeId hitCount2 = pearlTree != null ? pearlTree.getHitCount() : null;
        // The command carries the text, the node's modifiedAt, the tree's hit count and the
        // fromSection flag.
        TaskDispatcher2 taskDispatcher2 = new TaskDispatcher2(1);
        taskDispatcher2.secondary = hitCount;
        taskDispatcher2.tertiary = hitCount2;
        taskDispatcher2.primary = text;
        taskDispatcher2.flag = this.fromSection;
        SyncController syncController = SyncManager.syncController;
        SyncResponseListener responseListener = new SyncResponseListener(syncController, this, 1);
        responseListener.parameter = taskDispatcher2;
        // While a request is current, the command waits for its synchronizeEvent.
        if (syncController.currentRequest != null) {
            syncController.addListener("synchronizeEvent", responseListener);
        } else {
            // No request yet: queue the change and start syncing, then follow that request
            SyncCommandOperation operation = new SyncCommandOperation(taskDispatcher2, 0);
            // The change is queued before synchronize() so that the started request includes it.
            // currentRequest is read only after that call, once it has been started.
            syncController.pendingChanges.extraItems.add(operation);
            syncController.synchronize();
            responseListener.req = syncController.currentRequest;
            responseListener.req.addListener("SynchroChangedState", responseListener);
        }
        // The moderation check runs on both sync paths with the same node and tree ids.
        ActionPolicy.checkForModeration(findFragment().requireActivity().getSupportFragmentManager(), text, treeNode != null ? treeNode.modifiedAt : null, pearlTree != null ? pearlTree.getHitCount() : null, null, 4);
    }
}
