package app.graph.node;

/** Fetches a node's image for its view. */
public class NodeImageFetcher extends ImageViewHolder {
	public NodeImageFetcher(int kind) {
		super(kind);
	}
}
