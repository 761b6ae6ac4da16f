package app.itemset;

/**
 * Implemented by objects that expose an ItemSet to callers.
 */
public interface HasItemSet {
    ItemSet getItemSet();
}
