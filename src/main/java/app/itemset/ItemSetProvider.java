package app.itemset;

/**
 * Gives the set of stored items to work on.
 */
public interface ItemSetProvider {
    ItemSet getItemSet();
}
