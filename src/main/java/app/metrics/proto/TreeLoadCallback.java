package app.metrics.proto;

import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.loading.LoadListener;
import app.webeditor.EditorStep;

import pelnodor.PelnoDorController;

/**
 * Waits for the tree of the page that the article editor opens. Once it is loaded the page is
 * handed to the editor's controller and the editor session starts loading its content; a failed
 * load, or a tree without that page, marks the editor's load as failed.
 */
public final class TreeLoadCallback implements LoadListener {
    public final PelnoDorController controller;
    public final NodeId nodeId;
    public final Runnable session;
    public final NodeId treeId;
    public final NodeId assoId;

    public TreeLoadCallback(PelnoDorController controller, NodeId nodeId, Runnable session, NodeId treeId, NodeId assoId) {
        this.controller = controller;
        this.nodeId = nodeId;
        this.session = session;
        this.treeId = treeId;
        this.assoId = assoId;
    }

    @Override
    public void onLoaded(PearlTree pearlTree) {
        TreeNode node = NodeInfoController.findNodeById(pearlTree, nodeId);
        if (!(node instanceof EditablePage)) {
            PearlUtils.toLogString("page not found in tree", nodeId);
            onFailed();
            return;
        }
        controller.page = (EditablePage) node;
        controller.updateToolbarState();
        controller.notifyStateChanged();
        session.run();
    }

    @Override
    public void onFailed() {
        controller.loadState = EditorStep.STEP_FAILED;
        controller.notifyStateChanged();
    }
}
