package fragment;

import app.tree.PearlTree;

/**
 * The screen that hosts a tree picker (TreeElementsController): it is told the chosen tree, or that the user left the
 * picker (the large screen's Cancel button, ActionClickListener).
 */
public abstract class PickerHost implements FragmentCallback {

    /** A picker filtered with NO_DROPZONE shows no Cancel button; the hosts of the others leave their screen. */
    @Override
    public void onCancel() {
    }

    /** The list's "Drop zone" row (PearltreeListBuilder): the host's default tree; by default nothing. */
    public void onDefaultTreeSelected() {
    }

    /** The list's "New tree" row, under the shown list's parent tree; by default nothing. */
    public void onNewTreeRequested(PearlTree tree) {
    }
}
