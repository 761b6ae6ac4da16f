package customize;

/**
 * How an editor is opened: to edit an item, to edit the root of its tree, or to add into a pearl.
 */
public enum EditMode {
	EDIT,
	EDIT_ON_ROOT,
	ADD_IN_PEARL
}
