package fragment;

import app.tree.PearlTree;

/**
 * Picker host that may also react to the default tree and to a request for a tree's options; by
 * default they do nothing.
 */
public abstract class TreePickerListener extends PickerHost {

    public void onDefaultTreeSelected() {
    }

    public void onTreeOptionsRequested(PearlTree tree) {
    }
}
