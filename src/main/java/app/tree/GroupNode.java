package app.tree;

/** A page pearl built from a pearl of a group (a tree's item list). */
public class GroupNode extends PageNode {
	public GroupNode(PageModel page, boolean isPlaceHolder) {
		super(page, isPlaceHolder);
	}

	@Override
	public GroupNode asGroupNode() {
		return this;
	}
}
