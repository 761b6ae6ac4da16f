package fragment;

import app.tree.PearlTree;

/**
 * Picker host told the picked tree through onTreePicked.
 */
public abstract class TreePickListener extends PickerHost {

    public abstract void onTreePicked(PearlTree tree);

    @Override
    public void onTreeSelected(PearlTree tree) {
        onTreePicked(tree);
    }
}
