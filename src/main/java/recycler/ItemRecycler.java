package recycler;

import java.util.ArrayList;

/** Keeps the row holders that went off screen, for reuse. */
public class ItemRecycler {
    public final ArrayList<ItemHolder> cachedViews = new ArrayList<>();

    public void recycleCachedViewAt(int index) {
        cachedViews.remove(index);
    }

    /** unscrapView: the holder is back in use and leaves the kept ones. */
    public void j(ItemHolder holder) {
        cachedViews.remove(holder);
    }
}
