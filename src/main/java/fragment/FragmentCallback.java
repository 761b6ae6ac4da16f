package fragment;

/**
 * The host of a tree picker: told the chosen tree, or that the user left the picker without one.
 */
public interface FragmentCallback extends TreeSelectionListener {
    void onCancel();
}
