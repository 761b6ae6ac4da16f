/*
 * Single-method callback that is handed a textbook container NodeId.
 */
package textbook.selector;

import app.tree.NodeId;

public interface SelectionListener {
    public void onSelected(NodeId textbookContainerId);
}
