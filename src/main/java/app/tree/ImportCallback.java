package app.tree;

/**
 * The tree that several files shared while offline are imported into: built on the device, under
 * the temporary tree id, until the files are placed.
 */
public class ImportCallback extends PearlTree {
	public ImportCallback() {
		setTreeId(TEMP_TREE_ID);
	}
}
