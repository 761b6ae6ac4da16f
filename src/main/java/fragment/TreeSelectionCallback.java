package fragment;

import app.tree.PearlTree;

/**
 * Picker host that may also react to the default entry and to the new-tree entry; by default
 * they do nothing.
 */
public abstract class TreeSelectionCallback extends PickerHost {

    public void onDefaultSelected() {
    }

    public void onNewTreeRequested(PearlTree tree) {
    }

    public void onNoTreeSelected() {
    }

    public void onNewPearltreeRequested(PearlTree tree) {
    }
}
