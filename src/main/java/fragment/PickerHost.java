package fragment;

/**
 * The screen that hosts a tree picker (TreeElementsController): it is told the chosen tree.
 */
public abstract class PickerHost implements TreeSelectionListener {
}
