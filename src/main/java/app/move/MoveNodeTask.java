/*
 * Action that moves a node into a tree and updates the visual graph, the deck, the sync state and
 * the drag interactor to match. The three-argument constructor sets mode 0, which only moves. The
 * queue-only constructor sets mode 1 and leaves node and tree null until they are assigned;
 * perform then also posts a tree navigation entry for the target. Both paths call notifyEnd after
 * the move.
 */
package app.move;

import actions.BaseAction;
import actions.ActionQueue;

import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.PearlTree;

import scene.section.ControllerNode;
import scene.section.ViewState;
import scene.section.FollowerSectionApi;

import com.google.android.gms.internal.play_billing.c0_2;

import app.graph.node.PageNode;
import app.graph.VisualGraph;
import app.gesture.InteractionManager;
import app.drag.GestureHandler;
import app.animation4.DeckController;
import app.animation4.PearlDeck;
import app.animation4.ItemList;
import app.animation4.DeckItem;
import app.tree.view.SyncManager;
import app.core.SessionManager;
import app.navigation2.NavigationEntry;
import app.database.PearlUtils;
import app.assertions.Assertions;

public final class MoveNodeTask extends BaseAction {

    public final int mode;
    public PearlTree tree;
    public TreeNode node;

    /**
     * In the default branch the navigation entry takes the tree's owner id and hit count and the
     * node's modifiedAt, and is posted on the session's event bus after the move.
     */
    @Override
    public final void perform() {
        switch (mode) {
            default:
                TreeNode node = this.node;
                PearlTree model = this.tree;
                MoveNodeTask.moveNode(node, model);
                NavigationEntry event = c0_2.treeNavigation(4, model.getOwnerId(), model.getHitCount(), node.modifiedAt, true);
                SessionManager.instance.eventBus.navigate(event);
                notifyEnd();
                return;

            case 0:
                MoveNodeTask.moveNode(this.node, this.tree);
                notifyEnd();
                return;
        }
    }

    /**
     * The node's view is unlinked first and its children are handed to its parent, which the empty
     * child list asserts, so only the node itself is placed. Same tree: a non-root tree relinks
     * the view, while the root sends the node to the drop zone. Other tree: the root again means
     * the drop zone, and a node from the user's root going into the page on screen is relinked.
     * Any other node loses its view node and is moved under the target's root at index 0.
     */
    public static void moveNode(final TreeNode node, final PearlTree tree) {
        PearlUtils.toLogString("moving node ", node, " in tree ", tree);
        PearlTree previous = node.model;
        SessionManager session = SessionManager.instance;
        VisualGraph graph = session.mediaManager;
        InteractionManager interaction = graph.presenter;
        DeckController deck = graph.renderer;
        NavigationDispatcher executor = interaction.navigator;
        SyncManager sync = session.contentManager;
        ControllerNode renderer = node.getRenderer();
        // The renderer must be non-null; its view state is kept for the interactor step below.
        Assertions.checkNotNull(renderer);
        ViewState view = renderer.viewState;
        executor.unlinkNode(view);
        executor.reorganizeChildren(node, node.parent);
        Assertions.checkTrue(node.children.size() == 0);
        if (tree == previous) {
            if (!tree.isCurrentUserRoot()) {
                executor.visualLinkNodeToTree(node, tree);
            } else {
                // The current user's root tree takes the node through the deck's drop zone
                NavigationDispatcher.addNodeToDropzone(node);
                deck.getClass();
                PageNode page = PageNode.asPageNode((FollowerSectionApi) renderer.viewState.sectionRef);
                ItemList list = (ItemList) deck.itemList;
                // This check keeps the deck from listing the same node twice.
                if(!list.containsItem(node)) {
                    list.addEntry(new DeckItem(node, renderer));
                }
                ((PearlDeck) deck.deck).dockPearl(page);
                deck.scrollToBeginning();
            }
        } else {
            if (tree.isCurrentUserRoot()) {
                NavigationDispatcher.addNodeToDropzone(node);
                deck.getClass();
                PageNode page = PageNode.asPageNode((FollowerSectionApi) renderer.viewState.sectionRef);
                ItemList list = (ItemList) deck.itemList;
                if(!list.containsItem(node)) {
                    list.addEntry(new DeckItem(node, renderer));
                }
                ((PearlDeck) deck.deck).dockPearl(page);
                deck.scrollToBeginning();
            } else {
                PearlTree current = session.eventBus.getCurrentPage();
                if (node.model.isCurrentUserRoot() && current == tree) {
                    executor.visualLinkNodeToTree(node, tree);
                } else {
                    graph.removeVNode(view);
                    tree.moveNode(tree.getRootNode(), node, 0, true);
                }
            }
        }
        // Both the old tree and the new tree are marked changed before the single change
        // notification.
        node.collapse();
        sync.getClass();
        SyncManager.markChanged(previous);
        SyncManager.markChanged(tree);
        SyncManager.changeListener.onChanged();
        if (view != null) {
            InteractionManager interactor = session.mediaManager.presenter;
            GestureHandler interactionController = interactor.interactor;
            if (interactionController != null) {
                interactionController.stop();
            } else {
                // When no drag interactor exists yet, one is created for the view, stopped at
                // once, and the state is set to 1. A view removed above has no node left, and
                // initDragInteractor then makes none (it answers false): there is none to stop.
                if (interactor.initDragInteractor(view)) interactor.interactor.stop();
                interactor.setState(1);
            }
        }
        // Only a move to a different tree stamps offsetX with the current time in milliseconds.
        if (!tree.equals(previous)) {
            node.offsetX = System.currentTimeMillis();
        }
    }

    public MoveNodeTask(ActionQueue queue, TreeNode node, PearlTree tree) {
        super(queue);
        this.mode = 0;
        this.node = node;
        this.tree = tree;
    }

    public MoveNodeTask(ActionQueue queue) {
        super(queue);
        this.mode = 1;
    }
}
