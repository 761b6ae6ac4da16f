package app.tree;

/** A text shown for a tree or a node: a root's label, a descriptor's header. */
public class TreeLabel {
	public final String text;

	public TreeLabel(String text) {
		this.text = text;
	}

	public String getTitle() {
		return text;
	}
}
