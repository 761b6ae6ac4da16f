package fragment;

/**
 * Picker host that may also react to the default tree and to a new tree (PickerHost's hooks).
 */
public abstract class TreePickerListener extends PickerHost {
}
