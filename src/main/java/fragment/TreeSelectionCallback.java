package fragment;

/**
 * Picker host that may also react to the default entry and to the new-tree entry (PickerHost's
 * hooks).
 */
public abstract class TreeSelectionCallback extends PickerHost {
}
