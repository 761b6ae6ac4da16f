package pelnodor;

import android.os.Bundle;

import app.action.NodeAction;
import app.activity.BaseFragmentActivity;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util2.AppUtils;
import app.webeditor.EditorStep;
import app.webeditor.WebEditorBase;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.ControlledFragment;

public final class PelnoDorController extends WebEditorBase {

    public EditorStep loadState;
    public EditablePage page;
    public int originalVersion;
    public int pendingVersion;
    public boolean customizeEnabled;
    /** The state of the last publish. */
    public EditorStep publishState = EditorStep.STEP_IDLE;
    /** 1 opens the editor with the keyboard on the title. */
    public int mode;
    public int pendingEdits;
    /** Whether pictures, videos, sounds and documents may be inserted into the page. */
    public boolean subContentAllowed;
    /**
     * Shared by every controller; filled on the first successful load and reused afterwards.
     */
    public static String editorStyle;

    public PelnoDorController(String controllerId) {
        super(controllerId);
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
        PelnoDorFragment fragment = new PelnoDorFragment();
        fragment.setArguments(args);
        C_2.c(fragment, activity, android.R.id.content,
                "PelnoDorFragment");
    }

    @Override
    public final void saveEditorState(Bundle bundle) {
        super.saveEditorState(bundle);
        TreeNode currentNode = page;
        PearlTree tree = currentNode.model;
        // page, its tree and all three ids must be non-null; each id is cast to int before it goes
        // into the bundle.
        bundle.putInt("NODE_ID", (int) currentNode.modifiedAt.id);
        bundle.putInt("TREE_ID", (int) tree.getHitCount().id);
        bundle.putInt("ASSO_ID", (int) tree.getOwnerId().id);
    }

    /** The screen under the editor, or null. */
    public final ControlledFragment getCurrentFragment() {
        return findPreviousFragment();
    }

    /** Shows the load and publish states in the editor's fragment. */
    public final void notifyStateChanged() {
        refreshFragment();
    }

    public final void setFullscreen(boolean fullscreen) {
        ControlledFragment fragment = findFragment();
        if (fragment instanceof PelnoDorFragment) {
            ((PelnoDorFragment) fragment).setFullscreen(fullscreen);
        }
    }

    /** The page is loaded: sub-content may be inserted only where its content is editable. */
    public final void onEditorLoaded() {
        subContentAllowed = page.isContentEditable();
    }

    public final void updateToolbarState() {
        updateCustomizeFlag();
    }

    public final void updateCustomizeFlag() {
        NodeAction nodeAction = NodeAction.CUSTOMIZE_PEARL_ADD_IMAGE;
        // Customizing is enabled only when the access level is exactly 1.
        customizeEnabled  = AppUtils.getAccessLevel(page, nodeAction) == 1;
    }
}
