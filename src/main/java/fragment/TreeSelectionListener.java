package fragment;

import app.tree.PearlTree;

/**
 * Told which tree the user chose in a tree picker.
 */
public interface TreeSelectionListener {
    void onTreeSelected(PearlTree tree);
}
