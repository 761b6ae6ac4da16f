package scene.section;

public final class RootSection extends ControllerNode {
    @Override // scene.section.ControllerNode
    public final ControllerNode findParentSection() {
        return null;
    }

    public RootSection(Object content) {
        super(content);
    }

    /** The last top-level node of the tree (its last section), or null for an empty tree. */
    public final ControllerNode getLastNode() {
        TreeNode last = getChild(this.children.size() - 1);
        return last == null ? null : last.getController();
    }
}
