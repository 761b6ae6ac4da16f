package app.tree;

/**
 * A tree built on the device for a list of pearls loaded page by page (the last adds); hasMore
 * and loadOffset say where the next page starts.
 */
public class TeamNode extends PearlTree {
	public boolean hasMore;
	public double loadOffset;
	/** Pearls scoring at least this are shown selected. */
	public double threshold;
}
