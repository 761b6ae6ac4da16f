package app.tree;

/** A page pearl of a tree. */
public class PageNode extends EditablePage {
	public final PageModel page;

	public PageNode(PageModel page, boolean isPlaceHolder) {
		super(page, isPlaceHolder);
		this.page = page;
	}

	/** A page of a tree the current user authors. */
	public boolean isOwnPage() {
		PearlTree tree = getModel();
		return tree != null && tree.isAuthor();
	}
}
