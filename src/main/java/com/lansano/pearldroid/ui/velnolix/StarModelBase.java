/*
 * Builds a display tree from a root and a flat item list that subclasses supply. build hangs each
 * accepted item under the node whose key equals the item's value, using the depth-first findNode,
 * and then calls cleanUp repeatedly to flatten and prune the result. prepare runs build only while
 * built is still false.
 */
package com.lansano.pearldroid.ui.velnolix;

import app.database.PearlUtils;

import app.velnolix.TreeNode;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class StarModelBase<T> implements Parcelable {
	
    public boolean ready = false;

    public boolean built;
    public TreeNode root;
    /** The same tree as root once built, read under these names too. */
    public TreeNode content;
    public TreeNode starModel;

    @Override
    public String toString() {
        return ""+getItems();
    }

    public abstract List getItems();

    public abstract boolean accepts(TreeNode candidate);

    public abstract TreeNode createRoot();

    public final void build() {
        built = true;
        root = createRoot();
        content = starModel = root;
        // Items are attached in list order and only under a node already in the tree, so an item
        // whose parent appears later in the list is skipped.
        for(TreeNode child : (List<TreeNode>) getItems()) {
            T item = (T) child.value;
            TreeNode node = findNode(root, item);
            if (node != null) {
                if (accepts(child)) {
                    node.children.add(child);
                }
            }
        }

        // cleanUp runs at most 11 times: the tenth true result leaves guard at 10 and the loop
        // continues, and the eleventh raises guard to 11 and breaks.
        int guard = 0;
        
        while(cleanUp(root)) {
            if (++guard>10) {
                PearlUtils.toLogString("infinite loop on clean up, get out");
                break;
            }
        }


		PearlUtils.toLogString("children", root.children);
        PearlUtils.toLogString("completers", root.selected);
        PearlUtils.toLogString("weakest child", root.getSelectedChildren());
    }

    /** Builds the tree unless it is built already, before the star displayer shows it. */
    public final void prepare() {
        if (!built) {
            build();
        }
    }

    @SuppressWarnings("boxing")
    public static TreeNode findNode(TreeNode node,Object value) {
        // The search goes depth-first: a null value finds nothing; otherwise it checks this node's
        // key, then a direct child through findChild, then each keyed child's subtree in order.
        if (value==null)
            return null;

        if (node.key.equals(value))
            return node;

        TreeNode canditate = node.findChild(value);
        if (canditate!=null)
            return canditate;

        ArrayList<TreeNode> children = node.children;
        for (TreeNode child : children) {
            Object key = child.key;
            if (key==null)
                continue;
            canditate = node.findChild(key);
            canditate = findNode(canditate, value);
			if (canditate != null) {
				return canditate;
			}
        }

        return null;
    }

    // flattens single-child branches and drops empty expandable ones; true if another pass is needed
    public static boolean cleanUp(TreeNode node) {
        ArrayList<TreeNode> children = node.children;
        boolean removed = false;
        // Iterating over a copy lets the loop remove entries from children and insert into it
        // without disturbing the iteration.
        for (TreeNode child:new ArrayList<TreeNode>(children) ) {
            boolean hasChildren = child.children.size() > 0;
            if (!hasChildren) {
                if (child.isExpandable()) {
                    PearlUtils.toLogString("removing parent with no children", child);
                    children.remove(child);
                }
            } else {
				// A child with exactly one child is replaced at its own index by that grandchild,
				// so root→A→B becomes root→B. If the grandchild is an empty expandable node, both
				// are dropped. Either way another pass is requested.
				if (child.children.size() == 1) {
					TreeNode next = child.children.get(0);
					int index = children.indexOf(child);
					if (next.isExpandable() && next.children.size() <= 0) {
						child.children.remove(next);
					} else {
						children.add(index, next);
					}
					children.remove(child);
					removed = true;
				} else {
                    removed |= cleanUp(child);
                }
            }
        }
        // Also true when this node has a value and has been left with no children; the result
        // reaches the parent through removed and makes build run another pass.
        return (children.isEmpty() && node.value!=null) || removed;
    }

}
