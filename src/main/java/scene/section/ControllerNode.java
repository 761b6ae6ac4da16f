/*
 * Tree node that binds an app.tree.TreeNode content object to its place in the section tree and
 * registers itself as that content's renderer. Subclasses identify themselves through asFrame and
 * asRoot, which return null here. getPrevious walks the shared children lists in depth-first order
 * and collectNodes walks them breadth-first. findParentSection climbs parents to find the
 * enclosing root folder.
 */
package scene.section;

import model.SectionTreeModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControllerNode extends TreeNode {
    public boolean expanded;
    public SectionTreeModel treeModel;

    /**
     * SectionNode overrides this to return itself, so callers can use a non-null result as a type
     * test.
     */
    public SectionNode asFrame() {
        return null;
    }

    /**
     * RootFolderNode overrides this to return itself.
     */
    public RootFolderNode asRoot() {
        return null;
    }

    /** The same as asFrame: this node as a section, or null. */
    public final SectionNode asFolderNode() {
        return asFrame();
    }

    /** A node whose tree's owner account is restricted may not be dragged with others. */
    public boolean isRestricted() {
        app.tree.TreeNode node = (app.tree.TreeNode) this.content;
        return node != null && node.model != null && node.model.isEditRestricted();
    }

    /** Locked as its content is: a sub-tree node whose tree is private. */
    public boolean isLocked() {
        app.tree.TreeNode node = (app.tree.TreeNode) this.content;
        return node != null && node.isLocked();
    }

    @Override // scene.section.TreeNode
    public final void clear() {
        app.tree.TreeNode treeNode = (app.tree.TreeNode) this.content;
        // The renderer is cleared only while it still points here, so a content object already
        // bound to another node keeps that binding.
        if (treeNode != null && treeNode.getRenderer() == this) {
            treeNode.setRenderer(null);
        }
        this.treeModel = null;
        this.content = null;
    }

    @Override // scene.section.TreeNode
    public final ControllerNode getController() {
        return this;
    }

    @Override // scene.section.TreeNode
    public final String getLabel() {
        Object obj = this.content;
        if (((app.tree.TreeNode) obj) != null) {
            return ((app.tree.TreeNode) obj).getDisplayName();
        }
        return null;
    }

    @Override // scene.section.TreeNode
    public final CopyOnWriteArrayList getChildren() {
        return this.children;
    }

    /** The child nodes, first to last. */
    public final LinkedList<ControllerNode> getChildList() {
        LinkedList<ControllerNode> list = new LinkedList<>();
        for (Object child : this.children) {
            list.add(((TreeNode) child).getController());
        }
        return list;
    }

    public ArrayList getNodes() {
        return collectNodes(this.treeModel);
    }

    @Override // scene.section.TreeNode
    public final TreeNode getParent() {
        return (ControllerNode) super.getParent();
    }

    /**
     * Returns the node before this one in depth-first order: the last descendant of the previous
     * sibling, or the parent for a first child. With parent P holding A (which has child A1) and
     * B, B gives A1 and A gives P. A node without a parent gives null.
     */
    public final ControllerNode getPrevious() {
        TreeNode lastDescendant;
        TreeNode parent = getParent();
        if (parent == null) {
            lastDescendant = null;
        } else {
            int indexOf = parent.children.indexOf(this);
            if (indexOf <= 0) {
                lastDescendant = null;
            } else {
                lastDescendant = parent.getChild(indexOf - 1).getLastDescendant();
            }
            if (lastDescendant == null) {
                lastDescendant = (ControllerNode) this.parent;
            }
        }
        if (lastDescendant == null) {
            return null;
        }
        return lastDescendant.getController();
    }

    /**
     * A root folder and a selected node return themselves. Otherwise parents are climbed until one
     * is a RootFolderNode whose content model equals this node's. Reaching the top without finding
     * one returns this node.
     */
    public ControllerNode findParentSection() {
        if (!(this instanceof RootFolderNode)) {
            if (isSelected()) {
                return this;
            }
            ControllerNode controllerNode = null;
            for (ControllerNode controllerNode2 = this; controllerNode == null && controllerNode2 != null; controllerNode2 = (ControllerNode) controllerNode2.getParent()) {
                if (controllerNode2.getParent() == null) {
                    controllerNode = this;
                } else if ((controllerNode2.getParent() instanceof RootFolderNode) && ((app.tree.TreeNode) controllerNode2.getParent().content).model.equals(((app.tree.TreeNode) this.content).model)) {
                    controllerNode = (ControllerNode) controllerNode2.getParent();
                }
            }
            return controllerNode;
        }
        return this;
    }

    /**
     * The content must be an app.tree.TreeNode, and it is pointed at this node as its renderer.
     */
    public ControllerNode(Object content) {
        super(content);
        ((app.tree.TreeNode) content).setRenderer(this);
    }

    /**
     * With no model the result is just this node. Otherwise nodes are gathered breadth-first from
     * here, each taken from the front of the queue. The model's root node is listed but not
     * descended into unless it is the starting node.
     */
    public final ArrayList collectNodes(SectionTreeModel sectionTreeModel) {
        ArrayList nodes = new ArrayList();
        if (sectionTreeModel == null) {
            nodes.add(this);
            return nodes;
        }
        ArrayList queue = new ArrayList();
        queue.add(this);
        while (queue.size() > 0) {
            ControllerNode controllerNode = (ControllerNode) queue.remove(0);
            if (controllerNode != null) {
                nodes.add(controllerNode);
                if (controllerNode == sectionTreeModel.rootNode && controllerNode != this) {
                    continue;
                } else {
                    queue.addAll(controllerNode.children);
                }
            } else {
                RootFolderNode asRoot = controllerNode.asRoot();
                queue.addAll(asRoot.rootModel.rootNode.children);
            }
        }
        return nodes;
    }
}
