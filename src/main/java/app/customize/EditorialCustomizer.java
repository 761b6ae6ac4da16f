/*
 * Drives the screen that edits a tree's editorial text. It opens an EditorialFragment, supplies
 * the stored text as the starting value, and on submit sends the new text with the tree's hit
 * count through the "saveOrUpdateTreeEdito" call. Mode 1 marks creation, which gets the default
 * action list and a different C_2 call to show the fragment; any other mode edits an existing
 * text.
 */
package app.customize;

import android.os.Bundle;

import actions.ActionList;
import amf.service.AmfBridge;
import app.actions.ActionCallback;
import app.activity.BaseFragmentActivity;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.notification2.TreeInfoScreen;
import app.textedit.TextEditState;
import app.tree.AbstractNoteNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class EditorialCustomizer extends TextEditState {
    public final TreeNode treeNode;
    public final boolean isCreation;

    public EditorialCustomizer(int mode, TreeNode treeNode) {
        super("CustomizeEditorial");
        this.treeNode = treeNode;
        // Only mode 1 counts as creation; mode 0 and mode 2 both give an edit.
        boolean creation = true;
        if (mode != 1) {
            creation = false;
        }
        this.isCreation = creation;
        if (creation) {
            setActions(ActionList.defaults());
        }
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        EditorialFragment editorialFragment;
        // Both branches build the same fragment with the controller id in its arguments; they
        // differ only in the C_2 call that shows it.
        if (this.isCreation) {
            Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
            editorialFragment = new EditorialFragment();
            editorialFragment.setArguments(bundle);
            C_2.c0(editorialFragment, baseFragmentActivity, android.R.id.content, "CustomizeEditorial");
            return;
        }
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        editorialFragment = new EditorialFragment();
        editorialFragment.setArguments(bundle);
        C_2.c(editorialFragment, baseFragmentActivity, android.R.id.content, "CustomizeEditorial");
    }

    @Override
    public final String getInitialText() {
        TreeEditoAmf treeEditoAmf = (TreeEditoAmf) TreeInfoScreen.resolvePearl(this.treeNode).editoData.value;
        // A tree with no editorial yet yields an empty string, so callers always get a non-null
        // starting text.
        if (treeEditoAmf != null) {
            return treeEditoAmf.editoText;
        }
        return "";
    }

    @Override
    public final void onSubmit(String text) {
        AmfBridge feedCache = CacheHolder.instance.feedCache;
        UserAmf userAmf = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
        // The node must be an AbstractNoteNode or a RootNode; any other type fails the cast with a
        // ClassCastException.
        PearlTree pearlTree = treeNode instanceof AbstractNoteNode ? ((AbstractNoteNode) treeNode).note : ((RootNode) treeNode).tree;
        NodeId hitCount = pearlTree.getHitCount();
        // Moderation is checked, with kind 5, before the save request is issued.
        ActionPolicy.checkForModeration(findFragment().requireActivity().getSupportFragmentManager(), text, null, hitCount, null, 5);
        C_2.D("saveOrUpdateTreeEdito", new ActionCallback(4, this, pearlTree), false).execute(new Object[]{userAmf, hitCount, text});
    }
}
