package app.graph.node;

/** Fetches a user's thumbnail for its view. */
public class ThumbnailFetcher extends ImageViewHolder {
	public ThumbnailFetcher(int kind) {
		super(kind);
	}
}
