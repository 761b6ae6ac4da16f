/*
 * Orders node items alphabetically by title, ignoring case, through String.CASE_INSENSITIVE_ORDER.
 */
package sort;

import app.newtree.NodeItem;

import java.util.Comparator;

/** Kind 1: space options by title, ignoring case. */
public final class SortComparator implements Comparator<NodeItem> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(NodeItem a, NodeItem b) {
        // For example, "apple" sorts before "Banana" because letter case plays no part.
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getTitle()), String.valueOf(b.getTitle()));
    }
}
