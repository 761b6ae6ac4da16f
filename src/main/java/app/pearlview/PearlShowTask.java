package app.pearlview;

import app.tree.TreeNode;
import milevo.MultipleFileImporter;

/**
 * Kind 4: a pearl of a multiple import has been shown; the import goes on with the next file,
 * under that pearl.
 */
public class PearlShowTask implements Runnable {
	public final MultipleFileImporter importer;
	public final int index;
	public final TreeNode node;
	public final int kind;

	public PearlShowTask(MultipleFileImporter importer, int index, TreeNode node, int kind) {
		this.importer = importer;
		this.index = index;
		this.node = node;
		this.kind = kind;
	}

	@Override
	public void run() {
		importer.importFrom(index + 1, node);
	}
}
