/*
 * Controller node for a root folder that holds its own section tree model. asRoot returns itself,
 * and getNodes collects from rootModel.
 */
package scene.section;

import model.SectionTreeModel;

import java.util.ArrayList;

public final class RootFolderNode extends ControllerNode {
    public SectionTreeModel rootModel;

    @Override // scene.section.ControllerNode
    public final RootFolderNode asRoot() {
        return this;
    }

    @Override // scene.section.ControllerNode
    public final ArrayList getNodes() {
        return collectNodes(this.rootModel);
    }

    /**
     * True when this node is not its model's root node or the model's mode is 1; rootModel must be
     * set.
     */
    public final boolean isUnique() {
        SectionTreeModel sectionTreeModel = this.rootModel;
        return sectionTreeModel.rootNode != this || sectionTreeModel.mode == 1;
    }

    public RootFolderNode(Object content) {
        super(content);
    }
}
