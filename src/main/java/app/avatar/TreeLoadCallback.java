package app.avatar;

import app.archive.ArchiveChoiceFragment;
import app.archive.ArchiveConsultController;
import app.archive.ArchiveConsultFragment;
import app.archive.ArchiveController;
import app.archive.ConnectFragment;
import app.archive.ConnectFragmentState;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.tree.loading.TreeCallback;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

public final class TreeLoadCallback implements TreeCallback {
    /**
     * kind selects both the action and the types that controller and owner are cast to; a mismatch
     * throws ClassCastException.
     */
    public final int kind;
    public final FragmentController controller;
    /**
     * Id of the node to find inside the loaded tree, not the id of the tree itself.
     */
    public final NodeId node;
    public final ControlledFragment owner;

    public TreeLoadCallback(FragmentController fragmentController, NodeId nodeId, ControlledFragment controlledFragment, int i) {
        this.kind = i;
        this.controller = fragmentController;
        this.node = nodeId;
        this.owner = controlledFragment;
    }

    private final void ignoreLoadError(Exception exception, NodeId nodeId) {
    }

    private final void skipLoadError(Exception exception, NodeId nodeId) {
    }

    @Override
    public final void onTreeLoadError(Exception exception, NodeId nodeId) {
        switch (this.kind) {
            // For kinds 0 and 1 a load error is dropped, and this callback leaves the controller
            // untouched.
            case 0:
            case 1:
                return;
            case 2:
                PearlUtils.logObject("onErrorLoadingTree");
                return;
            default:
                PearlUtils.logObject("onErrorLoadingTree");
                return;
        }
    }

    @Override
    public final void onTreeLoaded(PearlTree pearlTree) {
        switch (this.kind) {
            case 0: {
                PearlUtils.toLogString("onTreeLoaded");
                TreeNode treeNode = NodeInfoController.findNodeById(pearlTree, this.node);
                PearlUtils.toLogString("building controller from node: ", treeNode);
                CustomizeBackgroundController fragmentController = (CustomizeBackgroundController) this.controller;
                // The controller is marked initialized and given its node before the fragment is
                // touched, so the refresh below sees the node.
                fragmentController.markInitialized();
                fragmentController.node = treeNode;
                CustomizeBackgroundFragment controlledFragment = (CustomizeBackgroundFragment) this.owner;
                if (controlledFragment.I != null) {
                    controlledFragment.setupButtons(fragmentController);
                    fragmentController.refreshFragment();
                }
                return;
            }
            case 1: {
                PearlUtils.toLogString("onTreeLoaded");
                TreeNode treeNode = NodeInfoController.findNodeById(pearlTree, this.node);
                PearlUtils.toLogString("building controller from node: ", treeNode);
                // Same steps as kind 0, but the node goes into ArchiveConsultController.archive
                // and setup uses setupView.
                ArchiveConsultController fragmentController = (ArchiveConsultController) this.controller;
                fragmentController.markInitialized();
                fragmentController.archive = treeNode;
                ArchiveConsultFragment controlledFragment = (ArchiveConsultFragment) this.owner;
                if (controlledFragment.I != null) {
                    controlledFragment.setupView(fragmentController);
                    fragmentController.refreshFragment();
                }
                return;
            }
            case 2: {
                PearlUtils.toLogString("onTreeLoaded");
                TreeNode treeNode = NodeInfoController.findNodeById(pearlTree, this.node);
                PearlUtils.toLogString("building controller from node: ", treeNode);
                // Same steps, with ArchiveController.archive and
                // ArchiveChoiceFragment.setupButtons.
                ArchiveController fragmentController = (ArchiveController) this.controller;
                fragmentController.markInitialized();
                fragmentController.archive = treeNode;
                ArchiveChoiceFragment controlledFragment = (ArchiveChoiceFragment) this.owner;
                if (controlledFragment.I != null) {
                    controlledFragment.setupButtons(fragmentController);
                    fragmentController.refreshFragment();
                }
                return;
            }
            default: {
                PearlUtils.toLogString("onTreeLoaded");
                TreeNode treeNode = NodeInfoController.findNodeById(pearlTree, this.node);
                PearlUtils.toLogString("building controller from node: ", treeNode);
                // Any other kind is treated as the connect screen, and the node goes into
                // ConnectFragmentState.pearl.
                ConnectFragmentState fragmentController = (ConnectFragmentState) this.controller;
                PearlUtils.toLogString("initialize");
                fragmentController.markInitialized();
                fragmentController.pearl = treeNode;
                ConnectFragment controlledFragment = (ConnectFragment) this.owner;
                if (controlledFragment.I != null) {
                    controlledFragment.setupButtons(fragmentController);
                    fragmentController.refreshFragment();
                }
                return;
            }
        }
    }
}
