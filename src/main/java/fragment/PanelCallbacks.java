package fragment;

import app.tree.PearlTree;

/**
 * Picker host of the share panel: share into the chosen tree (the default tree and a new tree are PickerHost's hooks).
 */
public abstract class PanelCallbacks extends PickerHost {

    public abstract void onShareToTree(PearlTree tree);

    @Override
    public void onTreeSelected(PearlTree tree) {
        onShareToTree(tree);
    }
}
