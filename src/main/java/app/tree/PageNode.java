package app.tree;

/** A page pearl of a tree. */
public class PageNode extends EditablePage {
	public final PageModel page;
	/** The pearl's ids as the gateway sent them: its version, its tree's owner and its own id. */
	public NodeId primaryTopic, secondaryTopic, tertiaryTopic;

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
