package fragment;

import app.tree.PearlTree;

/**
 * Picker host that receives the chosen tree as a loaded tree, or a failure.
 */
public abstract class TreeLoadListener extends PickerHost {

    public abstract void onLoaded(PearlTree tree);

    public abstract void onFailed();

    @Override
    public void onTreeSelected(PearlTree tree) {
        onLoaded(tree);
    }
}
