/*
 * Continues a share-mode import once the target tree has loaded. The server pearl is resolved into
 * a node of that tree, which is placed in the dropzone, on screen, or in the model only. A sync
 * then starts, and SynchronizeEventListener moves the import on when it reports. onTreeLoadError
 * does nothing, so a failed load stops the chain at this file.
 */
package milevo;

import app.tree.loading.TreeCallback;
import app.tree.loading.PearlTreeLoader;
import app.dispatch.TreeManager;
import app.sync.SyncController;
import app.tree.view.SyncManager;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.core.SessionManager;
import app.navigation2.Navigator;
import app.graph.VisualGraph;
import app.ui.ViewUtils;
import actions.ActionQueue;
import actions.TreeAction;
import app.animation4.DeckController;
import app.database.PearlUtils;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;

public final class TreeLoadedListener implements TreeCallback {
    public final PearlAmf amf;
    public final ResourceInfo info;
    public final int index;
    public final boolean graphical;
    public final MultipleFileImporter importer;

    public TreeLoadedListener(int index, PearlAmf amf, ResourceInfo info, MultipleFileImporter importer, boolean graphical) {
        this.importer = importer;
        this.amf = amf;
        this.info = info;
        this.index = index;
        this.graphical = graphical;
    }

    @Override
    public void onTreeLoadError(Exception exception, NodeId unknownTreeRef) {
    }

    @Override
    public void onTreeLoaded(PearlTree tree) {
        PearlUtils.toLogString(new Object[] { "tree loaded" });
        SessionManager session = SessionManager.instance;
        TreeManager manager = (TreeManager) session.getNavigationManager().tertiary;
        // The node is resolved under the loaded tree's reference with the owner's dispatcher, then
        // collapsed before placement.
        TreeNode newRoot = new PearlTreeLoader(manager, tree.getHitCount(),
                null, tree.getOwnerAccount().dispatcher, null, null).resolveItem(
                this.amf, tree);
        newRoot.collapse();
        VisualGraph presenter = session.mediaManager;
        // A full tree or the user's root does not take the node. It goes to the dropzone and, when
        // a presenter exists, onto a refreshed deck.
        if (ViewUtils.isCapacityReached(tree) || tree.isCurrentUserRoot()) {
            PearlUtils.toLogString(new Object[] { "adding photo to dropzone" });
            NavigationDispatcher.addNodeToDropzone(newRoot);
            if (presenter != null) {
                PearlUtils.toLogString(new Object[] { "adding photo to deck too" });
                DeckController renderer = presenter.renderer;
                renderer.addItem(newRoot);
                renderer.refreshItems(true);
            }
        } else {
            Navigator controller = session.eventBus;
            // Only when the loaded tree is the page on screen are a visual node and link created
            // and an animation queued. Otherwise the node is linked at position 0 under the root
            // in the model only.
            if (presenter != null && controller != null && controller.getCurrentPage() == tree) {
                PearlUtils.toLogString(new Object[] { "creating graphical and business node" });
                NavigationDispatcher model = presenter.presenter.navigator;
                presenter.createVNode(newRoot);
                model.visualLinkNodeToTree(newRoot, tree);
                ActionQueue animations = presenter.animations;
                new TreeAction(animations, presenter).requestAction("CreateMultipleFilesCycle");
            } else {
                PearlUtils.toLogString(new Object[] { "creating only business node" });
                NavigationDispatcher.linkBusinessNode(tree.getRootNode(), newRoot, 0);
            }
        }
        session.contentManager.getClass();
        SyncController syncController = SyncManager.syncController;
        // Subscribing before synchronize() keeps this sync's event from being missed. The new node
        // becomes the parent for the next file.
        syncController.subscribe("synchronizeEvent", new SynchronizeEventListener(
                syncController, this.importer.activity, this.info, newRoot, new NodeId(this.amf.height),
                this.index, this.graphical, this.importer));
        syncController.synchronize();
    }
}
