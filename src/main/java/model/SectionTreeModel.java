package model;

import scene.section.RootFolderNode;

/**
 * The model shared by the sections of one root folder: its root node, and its mode (1 lets the
 * root be listed more than once).
 */
public final class SectionTreeModel {
    public RootFolderNode rootNode;
    public int mode;

    public SectionTreeModel(RootFolderNode rootNode) {
        this.rootNode = rootNode;
    }
}
