package fragment;

import app.tree.PearlTree;

/**
 * Picker host that receives the chosen tree as a loaded tree.
 */
public abstract class TreeLoadListener extends PickerHost {

    public abstract void onLoaded(PearlTree tree);

    @Override
    public void onTreeSelected(PearlTree tree) {
        onLoaded(tree);
    }
}
