package mediaextractor;

/**
 * The parameters of a search, kept with its navigation entry so that going back can run it again,
 * and with the space it fills. NavigationEntry.createSearch fills query, node, category and
 * scopeNode; SearchTask fills title, group, method and treeParentId and puts them on its entry, where
 * NavigationHistory.goBack and the space label read them.
 */
public final class TreeItemInfo {
    // search term (a String)
    public Object query;
    // searched node id (a NodeId); 0 for a flat search
    public Object node;
    public int category;
    // node id the search is restricted to, or null
    public Object scopeNode;

    public Object title;
    public Object group;
    public int method;
    public Object treeParentId;

    // id of the first referenced node of the results
    public long reference;

    // the tree the results were built into (a PearlTree), once the search answered
    public Object tree;
}
