/*
 * Copies a pearl by dragging it, in one of three variants. Variant 0 works on a VisualGraph:
 * onDragBegin records the dragged section, onDragUpdate swaps a duplicate view node into the graph
 * once the region has moved, and onTick finishes by deleting, refreshing, or copying the node into
 * a tree or into the dropzone tree. When the settings menu mode is 1, variant 0 owns a variant 1
 * helper in copyInteractor. The helper follows the tree under the drag through a TaskDispatcher2
 * and keeps the error message shown for that tree. The untyped fields change meaning by variant,
 * so reads cast them to the type that variant stores.
 */
package app.drag;

import app.render.alpha.OpacityNode;

import image.ImageDecoder;

import actions.ActionQueue;
import actions.TreeAction;
import app.activity.BaseFragmentActivity;
import app.animation2.DeleteAnimation;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.core.SessionManager;
import app.animation4.DeckController;
import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.animation4.PearlDeck;
import app.dispatch.TaskDispatcher2;
import app.geometry.Point2;
import app.gesture.InteractionManager;
import gesture.InteractorTask;
import app.gesture.SelectionEventHandler;
import app.gesture.TreeMoveResult;
import app.graph.GraphAnimation;
import app.graph.VisualGraph;
import app.graphics.Entity;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import app.database.PearlUtils;
import app.message.MessageDuration;
import model.SectionTreeModel;
import app.graph.node.PageNode;
import app.overlay.ExcitedPearlOverlay;
import app.panel.SettingsMenuController;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.RootFolderNode;
import scene.section.ViewState;
import settings.SettingsCollectionList;
import app.sync.SyncAction;
import app.sync.SyncController;
import app.tree.view.SyncManager;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.errors.MoveErrorMessages;

public final class CopyDragInteractor implements DragCallbacks {
    /**
     * In variant 0 this becomes true once onDragUpdate has put the duplicate in place, which keeps
     * it from duplicating again. In the helper variants it mirrors TaskDispatcher2.flag, which is
     * logged as the pearl being over the side window.
     */
    public boolean dragStarted;
    /**
     * In variant 0 this is set while the dragged page is near the edge according to
     * isPearlNearEdge. In the helper variants it is set while the tree under the drag refuses the
     * move, which makes isDropAllowed false.
     */
    public boolean dropBlocked;
    public Object dragNode; // dragged section (variants 0 and 2) or shown message (variant 1)
    public Object hoveredTree; // drag region (variant 0) or tree under the drag (variants 1 and 2)
    public final int variant;
    /**
     * This is a VisualGraph in variant 0 and a TaskDispatcher2 in the other variants; each method
     * casts it to the type its variant expects.
     */
    public final Object host;
    public final InteractionManager controller;
    public Object copyInteractor; // tree-list helper (variant 0), dragged page (variant 1) or shown message (variant 2)

    /**
     * Builds the graph-level variant 0. The tree-list helper exists only while the current
     * activity's settings menu mode is 1, so each use of the helper below first checks for null or
     * follows such a check.
     */
    public CopyDragInteractor(VisualGraph context, InteractionManager controller) {
        variant = 0;
        host = context;
        this.controller = controller;
        if (SettingsMenuController.getMenuMode(SessionManager.instance.currentActivity) == 1) {
            copyInteractor = new CopyDragInteractor(controller, 1);
        }
    }

    public CopyDragInteractor(InteractionManager controller, int variant) {
        this.variant = variant;
        switch (variant) {
            case 2:
                this.controller = controller;
                this.host = new TaskDispatcher2(controller);
                return;
            default:
                this.controller = controller;
                this.host = new TaskDispatcher2(controller);
                return;
        }
    }

    @Override
    public void onInput(DragInput e) {
    }

    @Override
    public void onDragStart(DragRegion region) {
        hoveredTree = region;
    }

    @Override
    public void onDragBegin() {
        // Takes the pending action as the dragged section. It must be a FollowerSectionApi,
        // because the casts here and in onTick and onDragUpdate assume it.
        OpacityNode source = controller.pendingAction;
        dragNode = source;
        app.gesture.DragState state = controller.dragState;
        state.start(((FollowerSectionApi) source).getViewState().getOwnerNode());
        SessionManager.instance.selectionEventHandler.notifyNodeSelected(
                (TreeNode) ((FollowerSectionApi) dragNode).getViewState().getOwnerNode().content);
    }

    /**
     * Ends the drag in variant 0. It clears the drag state, settles the helper's tree list and
     * message, and then acts on the first matching outcome below.
     */
    @Override
    public void onTick() {
        app.gesture.DragState ds = controller.dragState;
        Assertions.checkNotNull(ds);
        // The state is cleared before any branch, so even the early returns leave no drag state
        // behind.
        ds.clear();

        // The tree-list helper only exists in variant 0
        CopyDragInteractor dragRef = (CopyDragInteractor) copyInteractor;

        boolean validDrop;
        if (dragRef != null) {
            TaskDispatcher2 mgr = (TaskDispatcher2) dragRef.host;

            // When the helper has no valid drop (not over the side window, no tree, or blocked),
            // its tree list is reset before the outcome is chosen.
            if (!dragRef.dragStarted || (PearlTree) mgr.primary == null || dragRef.dropBlocked) {
                mgr.resetTreeList();
            }

            if ((TreeMoveResult) dragRef.dragNode != TreeMoveResult.OK) {
                dragRef.resetMessage();
            }

            // This is the same test as the helper's isDropAllowed, and only the validDrop branch
            // below reads it.
            validDrop = (((CopyDragInteractor) copyInteractor).dragStarted
                    && (PearlTree) ((TaskDispatcher2) ((CopyDragInteractor) copyInteractor).host).primary != null
                    && !((CopyDragInteractor) copyInteractor).dropBlocked);
        } else {
            validDrop = false;
        }

        // Retrieve the source node info
        ViewState viewState = ((FollowerSectionApi) dragNode).getViewState();
        ControllerNode controllerNode = viewState.getOwnerNode();
        TreeNode businessNode = (TreeNode) controllerNode.content;
        DebugAssert.assertNotNullWithMessage(businessNode, "businessNode is null when trying to copy");

        // With no content there is nothing to copy, so the node is relaxed and a TreeAction
        // refreshes the graph.
        if (businessNode == null) {
            controller.relaxNode();
            VisualGraph graph = (VisualGraph) host;
            ActionQueue queue = graph.animations;
            new TreeAction(queue, graph).requestAction("CopyDragInteractor");
            return;
        }

        boolean isSharedPrivateInvisible = businessNode.isAvailable()
                && businessNode.getModel().isForeignPrivateInvisible();
        boolean canEdit = android.support.v4.media.session.a_2.S(businessNode);

        // Only the first matching branch acts. A node accepted by a_2.S, a foreign private
        // invisible node, or a drop over the trash each end with a DeleteAnimation of the dragged
        // node. A copy that never started only refreshes the graph. Otherwise the node goes to the
        // hovered tree or to the dropzone tree.
        if (dragStarted && canEdit) {
            SessionManager sm = SessionManager.instance;
            BaseFragmentActivity activity = sm.currentActivity;
            // With no current activity this branch neither shows a message nor runs the
            // DeleteAnimation; the message resource otherwise depends on whether the current user
            // is premium.
            if (activity != null) {
                boolean isPremium = sm.currentUser.isPremium();
                sm.feedManager.showMessage(activity,
                        isPremium ? 2131624107 : 2131624106,
                        MessageDuration.TEMPORARY, 0);
                new DeleteAnimation((VisualGraph) host, controllerNode).perform();
            }
        } else if (dragStarted && isSharedPrivateInvisible) {
            new DeleteAnimation((VisualGraph) host, controllerNode).perform();
        } else if (dragStarted && dropBlocked) {
            // For variant 0, dropBlocked means the pearl is over the deck's trash (set in
            // onDragUpdate), so the deck's trash highlight is reset.
            controller.context.view.deckView.updateTrashVisibility();
            new DeleteAnimation((VisualGraph) host, controllerNode).perform();
        } else if (!dragStarted) {
            // The drag copy never started
            controller.relaxNode();
            VisualGraph graph = (VisualGraph) host;
            ActionQueue queue = graph.animations;
            new TreeAction(queue, graph).requestAction("CopyDragInteractor");
        } else if (validDrop) {
            // Drop into the tree under the tree list
            CopyDragInteractor helper = (CopyDragInteractor) copyInteractor;
            PearlUtils.toLogString("dropIntoTreeList");
            // Reaching this branch means the drag started, is not blocked, and the helper sees an
            // accepting tree. The copied content is the page that the helper recorded in
            // onDragUpdate.
            PearlTree targetTree = (PearlTree) ((TaskDispatcher2) helper.host).primary;
            PearlUtils.toLogString("dropInTree");
            scene.section.TreeNode draggedNode = ((PageNode) helper.copyInteractor).viewNode.getOwnerNode();
            TreeNode draggedContent = (TreeNode) draggedNode.content;
            // A bookmarked node with a summary is copied through a SyncAction, from the summary id
            // to the id returned by the target tree's getHitCount, instead of through
            // copyNodeIntoTree.
            if (draggedContent.isBookmarked() && draggedContent.asSummaryNode() != null) {
                NodeId sourceId = draggedContent.asSummaryNode().id;
                NodeId targetTreeId = targetTree.getHitCount();
                ImageDecoder callback = new ImageDecoder();
                SyncController syncController = SyncManager.syncController;
                SyncAction action = new SyncAction(syncController, callback);
                action.origin = sourceId;
                action.destinationNodeId = targetTreeId;
                // When the scheduler has a handler, the action is subscribed to synchronizeEvent;
                // otherwise queueAndRegister is called directly.
                if (syncController.scheduler.handler != null) {
                    syncController.subscribe("synchronizeEvent", action);
                } else {
                    action.queueAndRegister();
                }
            } else {
                NavigationDispatcher.copyNodeIntoTree(draggedContent, targetTree);
            }
            ArrayList nodes = new ArrayList<>();
            nodes.add(draggedNode);
            VisualGraph graph = helper.controller.context;
            ActionQueue queue = graph.animations;
            // Requests a GraphAnimation for the dragged node and an InteractorTask for the helper
            // with code 3, both on the graph's action queue.
            new GraphAnimation(graph, nodes, queue).requestAction("CopyInTreeListInteractor");
            new InteractorTask(helper, queue, 3).requestAction("CopyInTreeListInteractor");
        } else {
            // Otherwise copy the node into the dropzone tree
            SessionManager sm = SessionManager.instance;
            PearlTree dropzoneTree = sm.currentUser.getWorkspace().dropzoneTree;
            // Without a loaded dropzone tree the drop is abandoned and the node is relaxed, so no
            // copy is made.
            if (dropzoneTree == null) {
                PearlUtils.logSerializable("dropzone tree is not loaded yet, cannot duplicate tree");
                controller.relaxNode();
                return;
            }

            // The bookmark path syncs instead of copying locally. It animates the dragged node,
            // lets the helper clean up, and returns before any new view node or deck entry is
            // created.
            if (businessNode.isBookmarked() && businessNode.asSummaryNode() != null) {
                NodeId sourceId = businessNode.asSummaryNode().id;
                NodeId targetTreeId = dropzoneTree.getHitCount();
                ImageDecoder callback = new ImageDecoder();
                SyncController syncController = SyncManager.syncController;
                SyncAction action = new SyncAction(syncController, callback);
                action.origin = sourceId;
                action.destinationNodeId = targetTreeId;
                if (syncController.scheduler.handler != null) {
                    syncController.subscribe("synchronizeEvent", action);
                } else {
                    action.queueAndRegister();
                }

                ArrayList nodes = new ArrayList<>();
                nodes.add(viewState.getOwnerNode());
                VisualGraph graph = controller.context;
                ActionQueue queue = graph.animations;
                new GraphAnimation(graph, nodes, queue).requestAction("CopyDragInteractor");
                CopyDragInteractor syncHelper = (CopyDragInteractor) copyInteractor;
                if (syncHelper != null) {
                    ((TaskDispatcher2) syncHelper.host).onDragCleanup();
                }
                return;
            }

            // Copies the content into the dropzone tree and builds a view node for the copy,
            // placed at the dragged section's current position.
            TreeNode copiedNode = NavigationDispatcher.copyNodeIntoTree(businessNode, dropzoneTree);
            VisualGraph visualGraph = (VisualGraph) host;
            ControllerNode copiedCtrlNode = visualGraph.createVNode(copiedNode).getOwnerNode();

            // Position the new node at the source node's location
            ((FollowerSectionApi) copiedCtrlNode.viewState.sectionRef).setPosition(
                    ((FollowerSectionApi) viewState.sectionRef).asEntity().position.x,
                    ((FollowerSectionApi) viewState.sectionRef).asEntity().position.y);

            DeckController deckController = visualGraph.renderer;
            PageNode pageNode = PageNode.asPageNode((FollowerSectionApi) copiedCtrlNode.viewState.sectionRef);
            ItemList items = (ItemList) deckController.itemList;
            // A deck entry is added only when the copy is not listed yet, so the item list holds
            // each node once. The page is then docked and the deck is scrolled to its start.
            if (!items.containsNode(copiedNode)) {
                items.addEntry(new DeckItem(copiedNode, copiedCtrlNode));
            }
            ((PearlDeck) deckController.deck).dockPearl(pageNode);
            deckController.scrollToBeginning();

            // Remove the source node
            visualGraph.removeVNode(viewState);

            // Let the tree-list helper clean up its drag state
            CopyDragInteractor helper = (CopyDragInteractor) copyInteractor;
            if (helper != null) {
                ((TaskDispatcher2) helper.host).onDragCleanup();
            }
        }
    }

    /**
     * Clears the permanent message and marks the message slot as OK. The slot is dragNode in
     * variant 1 and copyInteractor in the other variants, matching where each variant stores its
     * shown TreeMoveResult.
     */
    public void resetMessage() {
        switch (variant) {
            case 1:
                PearlUtils.toLogString("clearMessage");
                SessionManager.instance.feedManager.clearPermanentMessage();
                dragNode = TreeMoveResult.OK;
                return;
            default:
                PearlUtils.toLogString("clearMessage");
                SessionManager.instance.feedManager.clearPermanentMessage();
                copyInteractor = TreeMoveResult.OK;
                return;
        }
    }

    /**
     * Drops the dragged section into the helper's current tree. Inside the same tree this is a
     * move to the root renderer; into another tree it goes through dropNodes. A multi-node drag is
     * treated as one group, judged by its first node's tree.
     */
    public void dropIntoTreeList() {
        PearlUtils.toLogString("dropInTreeList");

        PearlTree tree = (PearlTree) ((TaskDispatcher2) host).primary;
        InteractionManager mgr = controller;
        app.gesture.DragState ds = mgr.dragState;
        NavigationDispatcher tm = mgr.navigator;

        if (ds.hasMultipleNodes()) {
            SessionManager sessionManager = SessionManager.instance;
            SelectionEventHandler selectionMgr = sessionManager.selectionEventHandler;
            boolean isSection = dragNode instanceof FollowerSection;
            ArrayList nodes;
            if (isSection) {
                // A section drag puts its own controller first, added to a copy so that the
                // handler's pending list is left unchanged.
                nodes = new ArrayList<>(sessionManager.selectionEventHandler.pendingItems);
                nodes.add(0, ((FollowerSection) dragNode).getController());
            } else {
                nodes = selectionMgr.pendingItems;
            }

            TreeNode firstNode = (TreeNode) ((ControllerNode) nodes.get(0)).content;
            // When the group belongs to the same tree as its first node, the section's normal
            // style is restored, the group is moved under the root renderer, and the selection is
            // relaxed.
            if (tree.equals(firstNode.model)) {
                ((FollowerSectionApi) dragNode).setSmallStyle(false, Point2.zero());
                tm.moveNodeGroup(nodes, tree.getRootNode().renderer, !isSection);
                selectionMgr.relaxAllSelected();
                return;
            }

            // Different tree: drop the group
            tm.dropNodes(nodes, tree);
            if (isSection) {
                Point2 pos = mgr.interactor.getPosition();
                ((FollowerSection) dragNode).scaleAnimation.setScale(0.01F, true, pos, 0.3F);
            }
            return;
        }

        // Single node drag
        ControllerNode sourceControllerNode = ((FollowerSectionApi) dragNode).getViewState().getOwnerNode();
        PearlTree sourceTree = ((TreeNode) sourceControllerNode.content).model;

        // A single node in its own tree gets its normal size back and is moved under the root
        // renderer; dropNodes is not called.
        if (tree.equals(sourceTree)) {
            PearlUtils.toLogString("drop in same tree", tree);
            ((FollowerSectionApi) dragNode).setSmallStyle(false, Point2.zero());
            tm.moveNode(sourceControllerNode, sourceTree.getRootNode().renderer, true);
            return;
        }

        PearlUtils.toLogString("drop in other tree", tree);
        ArrayList nodes = new ArrayList<>();
        nodes.add(sourceControllerNode);
        tm.dropNodes(nodes, tree);
    }

    @Override
    public void onDragEnd() {
    }

    /**
     * Runs while the pointer moves. The first call after the region moves duplicates the view
     * node, and later calls only update the edge state and the tree-under-drag state.
     */
    @Override
    public void onDragUpdate() {
        VisualGraph graph = (VisualGraph) host;
        CopyDragInteractor dragRef = (CopyDragInteractor) copyInteractor;

        if (!dragStarted && ((DragRegion) hoveredTree).moved) {
            ViewState state = ((FollowerSectionApi) dragNode).getViewState();
            // Whether the dragged view state is the graph's primary node decides how the duplicate
            // is inserted.
            boolean isRoot = state.equals((ViewState) graph.nodes.primary);
            scene.section.TreeNode owner = state.owner;
            scene.section.TreeNode parentNode;
            if (!isRoot) {
                parentNode = owner.getParent();
                // A non-primary node without a parent stops here before the graph changes.
                // dragStarted stays false, so a later update tries again.
                if (parentNode == null) {
                    PearlUtils.logSerializable("parentNode is null, cannot start drag copy");
                    return;
                }
            } else {
                parentNode = null;
            }

            // Create a duplicate view node
            ViewState vNode = graph.createVNode((TreeNode) state.getOwnerNode().content);
            vNode.position = state.position;

            // Replace the source node in the graph with the duplicate
            if (state.equals((ViewState) graph.nodes.primary)) {
                graph.nodes.primary = vNode;
            } else {
                // The index is read before detaching, so the duplicate takes the source's exact
                // slot among its siblings.
                int index = parentNode.getChildren().lastIndexOf(owner);
                graph.detachVNode(state);
                graph.addChildAtIndex(parentNode.viewState, vNode, index);
            }

            // Move all children under the new duplicate
            CopyOnWriteArrayList children = owner.getChildren();
            if (children != null) {
                // Walking backward and inserting each child at index 0 keeps the order: children
                // a, b, c become c, then b c, then a b c under the duplicate.
                for (int i = children.size() - 1; i >= 0; i--) {
                    scene.section.TreeNode child = (scene.section.TreeNode) children.get(i);
                    graph.detachVNode(child.viewState);
                    graph.addChildAtIndex(vNode, child.viewState, 0);
                }
            }

            // Transfer the tree model from source to duplicate
            vNode.getOwnerNode().treeModel = state.getOwnerNode().treeModel;
            if (vNode.equals((ViewState) graph.nodes.primary)) {
                vNode.getOwnerNode().treeModel.rootNode = (RootFolderNode) vNode.getOwnerNode();
            }

            // A root folder hands its root model to the duplicate and gets a fresh one
            if (vNode.getOwnerNode() instanceof RootFolderNode) {
                RootFolderNode newRoot = (RootFolderNode) vNode.getOwnerNode();
                RootFolderNode oldRoot = (RootFolderNode) state.getOwnerNode();
                SectionTreeModel rootModel = oldRoot.rootModel;
                rootModel.rootNode = newRoot;
                Assertions.checkTrue(true);
                if (rootModel != newRoot.rootModel) {
                    newRoot.rootModel = rootModel;
                }
                SectionTreeModel newModel = new SectionTreeModel(oldRoot);
                Assertions.checkTrue(true);
                if (newModel != oldRoot.rootModel) {
                    oldRoot.rootModel = newModel;
                }
            }

            OpacityNode sourceSection = state.sectionRef;
            // A source with a page node shrinks to small style at the pointer, and the duplicate
            // is placed at the source's position.
            if (sourceSection != null && PageNode.asPageNode((FollowerSectionApi) sourceSection) != null) {
                PageNode.asPageNode((FollowerSectionApi) state.sectionRef)
                        .setSmallStyle(true, controller.interactor.getPosition());
                Entity dstEntity = ((FollowerSectionApi) vNode.sectionRef).asEntity();
                Point2 srcPos = ((FollowerSectionApi) state.sectionRef).asEntity().getPosition();
                dstEntity.setPosition(srcPos.x, srcPos.y);
            }

            new TreeAction(graph.animations, graph).requestAction("CopyDragInteractor");
            // This is set after the graph is rebuilt, so later updates skip the duplication block.
            dragStarted = true;

            // Hands the dragged page to the helper and to its dispatcher as tertiary, and tells
            // the settings list that a drag is under way; a missing list is only logged.
            if (dragRef != null && PageNode.asPageNode((FollowerSectionApi) dragNode) != null) {
                PageNode page = PageNode.asPageNode((FollowerSectionApi) dragNode);
                dragRef.copyInteractor = page;
                ((TaskDispatcher2) dragRef.host).tertiary = page;
                ExcitedPearlOverlay.showExcitedImage(page);

                SettingsCollectionList settings = TaskDispatcher2.getCurrentSettingsList();
                if (settings != null) {
                    settings.setDragging(true);
                } else {
                    PearlUtils.logTagged(page, "fail getSettingsCollectionList @ TreeListInteractor.onDragBeginWithNode");
                }
            }
        }

        if (dragStarted) {
            if (PageNode.asPageNode((FollowerSectionApi) dragNode) != null) {
                // Only a page node is tested against the edge, and the deck visual changes only
                // when the blocked state flips.
                boolean overSide = DistantDragEditInteractor.isPearlNearEdge(graph, (FollowerSectionApi) dragNode);
                if (overSide != dropBlocked) {
                    dropBlocked = overSide;
                    DistantDragEditInteractor.setDragVisualState(graph.view.deckView,
                            PageNode.asPageNode((FollowerSectionApi) dragNode), overSide);
                }
            }

            if (dragRef != null) {
                TaskDispatcher2 mgr = (TaskDispatcher2) dragRef.host;
                // updateOverflownTree refreshes flag and primary, which are then read as
                // over-side-window and as the tree under the drag.
                mgr.updateOverflownTree();
                boolean overSideWindow = mgr.flag;
                if (overSideWindow != dragRef.dragStarted) {
                    PearlUtils.toLogString("pearlIsOverSideWindow", overSideWindow);
                    dragRef.dragStarted = overSideWindow;
                }

                // Update the tree under the drag and its message
                PearlTree ptree = (PearlTree) mgr.primary;
                // The node limit is checked only when the tree under the drag changes, so the
                // check does not repeat on every move.
                if (ptree != (PearlTree) dragRef.hoveredTree) {
                    dragRef.hoveredTree = ptree;
                    TreeMoveResult ok = TreeMoveResult.OK;
                    if (ptree != null) {
                        scene.section.TreeNode sourceNode = ((PageNode) dragRef.copyInteractor).viewNode.getOwnerNode();
                        TreeMoveResult result = ViewUtils.checkNodeLimitInMap(ptree.getRootNode(),
                                (TreeNode) sourceNode.content);

                        if (result != ok) {
                            // A message is shown only when the result differs from the one already
                            // shown. For example, moving between two trees that give the same
                            // error keeps one message, yet each tree still sets dropBlocked.
                            if (result != (TreeMoveResult) dragRef.dragNode) {
                                PearlUtils.toLogString("show message");
                                int stringId = MoveErrorMessages.getErrorMessageResId(result);
                                SessionManager sm = SessionManager.instance;
                                BaseFragmentActivity activity = sm.currentActivity;
                                sm.feedManager.showMessage(activity, stringId, MessageDuration.PERMANENT, 0);
                                dragRef.dragNode = result;
                            }
                            dragRef.dropBlocked = true;
                            return;
                        }

                        // An accepting tree clears a shown error and unblocks the drop. When no
                        // error was shown, dropBlocked is left as it was.
                        if ((TreeMoveResult) dragRef.dragNode != ok) {
                            dragRef.resetMessage();
                            dragRef.dropBlocked = false;
                            return;
                        }
                    } else if ((TreeMoveResult) dragRef.dragNode != ok) {
                        dragRef.resetMessage();
                        dragRef.dropBlocked = false;
                    }
                }
            }
        }
    }

    /**
     * Starts a drag on the helper side. It records the section, hands it to the dispatcher as
     * tertiary, shows the excited overlay, and marks the settings list as dragging; a missing list
     * is only logged.
     */
    public void onDragBeginWithNode(FollowerSectionApi source) {
        dragNode = source;
        PearlTree tree = ((TreeNode) source.getViewState().getOwnerNode().content).model;
        PearlUtils.toLogString("onDragBeginWithNode", (FollowerSectionApi) dragNode, tree);

        ((TaskDispatcher2) host).tertiary = source;
        ExcitedPearlOverlay.showExcitedImage(source);
        SettingsCollectionList settings = TaskDispatcher2.getCurrentSettingsList();
        if (settings != null) {
            settings.setDragging(true);
            return;
        }
        PearlUtils.logTagged(source, "fail getSettingsCollectionList @ TreeListInteractor.onDragBeginWithNode");
    }

    @Override
    public void cancel() {
    }

    @Override
    public void stop() {
    }

    /**
     * Lets the dispatcher clean up, then has the settings list refresh all its trees; a missing
     * list is only logged.
     */
    public void cleanupDrag() {
        PearlUtils.toLogString("onDragCleanup");
        ((TaskDispatcher2) host).onDragCleanup();
        PearlUtils.toLogString("updateSettingsTrees");
        SettingsCollectionList settings = TaskDispatcher2.getCurrentSettingsList();
        if (settings != null) {
            settings.updateAllTrees();
            return;
        }
        PearlUtils.logObject("fail getSettingsCollectionList @ TreeListInteractor. updateSettingsTrees");
    }

    /**
     * An invalid drop resets the tree list and, if the pearl was over the side window, restores
     * the section's normal style.
     */
    public void validateDrop() {
        boolean canDrop = isDropAllowed();
        if (!canDrop) {
            ((TaskDispatcher2) host).resetTreeList();
            if (dragStarted) {
                ((FollowerSectionApi) dragNode).setSmallStyle(false, Point2.zero());
            }
        }
        // copyInteractor serves as the shown-message slot here, so any error still shown is
        // cleared whatever the outcome.
        boolean showMessage = ((TreeMoveResult) copyInteractor) != TreeMoveResult.OK;
        if (showMessage) {
            resetMessage();
        }
    }

    /**
     * Refreshes the dispatcher, copies its flag into dragStarted, and checks the move again only
     * when the tree under the drag changes. A refused move shows a permanent message once per
     * distinct result and blocks the drop. An accepted move, or no tree at all, clears the message
     * and unblocks the drop.
     */
    public void updateDropTarget() {
        TaskDispatcher2 mgr = (TaskDispatcher2) host;
        mgr.updateOverflownTree();
        boolean dragStartedBefore = dragStarted;
        dragStarted = mgr.flag;
        boolean dropTargetChanged = dragStarted != dragStartedBefore;
        PearlUtils.toLogString("pearlIsOverSideWindow", dragStarted, dropTargetChanged);

        PearlTree newTree = (PearlTree) mgr.primary;
        if (newTree == (PearlTree) hoveredTree) {
            return;
        }

        hoveredTree = newTree;
        if (newTree != null) {
            ControllerNode sourceNode = ((FollowerSectionApi) dragNode).getViewState().getOwnerNode();
            TreeMoveResult moveResult = ViewUtils.validateMove(sourceNode, newTree, controller.dragState);

            if (moveResult != TreeMoveResult.OK) {
                if (moveResult != (TreeMoveResult) copyInteractor) {
                    PearlUtils.toLogString("show message");
                    int errorResId = MoveErrorMessages.getErrorMessageResId(moveResult);
                    SessionManager sm = SessionManager.instance;
                    BaseFragmentActivity activity = sm.currentActivity;
                    sm.feedManager.showMessage(activity, errorResId, MessageDuration.PERMANENT, 0);
                    copyInteractor = moveResult;
                }
                dropBlocked = true;
                return;
            }

            resetMessage();
            dropBlocked = false;
            return;
        }

        resetMessage();
        dropBlocked = false;
    }

    /**
     * Returns true only when the pearl is over the side window, the dispatcher has a tree, and the
     * move was not refused.
     */
    public boolean isDropAllowed() {
        PearlTree primaryTree = (PearlTree) ((TaskDispatcher2) host).primary;
        return dragStarted && primaryTree != null && !dropBlocked;
    }
}
