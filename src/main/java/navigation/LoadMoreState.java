package navigation;

/**
 * The paging state of a list that loads more as it scrolls: how many items are loaded, how many
 * have been asked for, and whether asking for more is allowed. A failed page sets requestedCount
 * back to loadedCount and allows loading again.
 */
public final class LoadMoreState {
    public int loadedCount;
    public int requestedCount;
    public boolean loadMoreEnabled = true;
}
