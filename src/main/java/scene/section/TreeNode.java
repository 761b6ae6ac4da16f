/*
 * Base node of the section tree, holding content, a parent link and children. The children are
 * kept in a CopyOnWriteArrayList, so iteration sees a snapshot even while nodes are added or
 * removed. Subclasses supply getController and getLabel.
 */
package scene.section;

import app.graph.node.PageNode;

import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNode {
    public final CopyOnWriteArrayList children;
    public Object content;
    public TreeNode parent;
    public ViewState viewState;

    public void clear() {
        this.content = null;
    }

    public ControllerNode getController() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    public TreeNode(Object content) {
        CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
        this.children = copyOnWriteArrayList;
        this.parent = null;
        this.content = content;
    }

    /**
     * Out-of-range indexes, including -1 on an empty list, return null instead of throwing.
     */
    public final TreeNode getChild(int i) {
        if (i >= 0 && i < this.children.size()) {
            return (TreeNode) this.children.get(i);
        }
        return null;
    }

    public CopyOnWriteArrayList getChildren() {
        return this.children;
    }

    public final TreeNode getLastDescendant() {
        int size = this.children.size();
        if (size != 0) {
            return getChild(size - 1).getLastDescendant();
        }
        return this;
    }

    /**
     * Returns the pre-order successor. Passed a child, it returns the child after it; passed a
     * node not in the list, such as null, it returns the first child. When there is none, it moves
     * to the parent, passing this node. With P holding A (which has child A1) and B,
     * P.getNextSibling(null) gives A, A.getNextSibling(null) gives A1, and A1.getNextSibling(null)
     * gives B.
     */
    public final TreeNode getNextSibling(TreeNode treeNode) {
        int indexOf;
        TreeNode child = getChildren() == null ? null : (indexOf = getChildren().indexOf(treeNode)) >= 0 ? getChild(indexOf + 1) : getChild(0);
        if (child != null) {
            return child;
        }
        if (getParent() != null) {
            return getParent().getNextSibling(this);
        }
        return null;
    }

    public TreeNode getParent() {
        return this.parent;
    }

    public final boolean isSelected() {
        // viewState must be set. The result is true only when PageNode.asPageNode finds a page
        // node for the attached section and that node is marked selected.
        if (PageNode.asPageNode((FollowerSectionApi) this.viewState.sectionRef) != null) {
            return PageNode.asPageNode((FollowerSectionApi) this.viewState.sectionRef).selected;
        }
        return false;
    }

    /**
     * Both sides of the link are cleared; a node without a parent simply stays unlinked.
     */
    public final void detach() {
        TreeNode treeNode = this.parent;
        if (treeNode != null) {
            treeNode.children.remove(this);
        }
        this.parent = null;
    }

    @Override
    public final String toString() {
        getLabel();
        return getClass().getName();
    }
}
