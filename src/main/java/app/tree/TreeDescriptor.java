package app.tree;

/** What describes a tree in its header: the edito text. */
public class TreeDescriptor {
	public final TreeLabel header;

	public TreeDescriptor(TreeLabel header) {
		this.header = header;
	}
}
