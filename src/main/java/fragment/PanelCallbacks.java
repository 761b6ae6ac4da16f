package fragment;

import app.tree.PearlTree;

/**
 * Picker host of the share panel: share, create a new tree, or share into the chosen tree.
 */
public abstract class PanelCallbacks extends PickerHost {

    public abstract void onShareClicked();

    public abstract void onCreateNewTree(PearlTree tree);

    public abstract void onShareToTree(PearlTree tree);

    @Override
    public void onTreeSelected(PearlTree tree) {
        onShareToTree(tree);
    }
}
