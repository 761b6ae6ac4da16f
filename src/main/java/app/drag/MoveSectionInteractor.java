/*
 * Drives the drag of one section through the drag callbacks, keeping the state shared between them
 * in its fields. onDragBegin must run first: it sets selection, origin and the two drop trackers
 * (dragSession, dropSession), which the other callbacks except cancel, stop, onInput and
 * onDragStart read. Each onDragUpdate tracks whether the section is over the trash, the drop zone
 * or a started tree-list drag. Otherwise it computes a drop plan and highlights the pearls around
 * the insertion point. onDragEnd runs one last update and restores the section's look. onTick
 * commits the result, trying trash, tree, pearl, tree list, drop zone and plain move in that
 * order.
 */
package app.drag;

import app.panel.SettingsMenuController;

import ui.FragmentHost;

import drag.DropTargetTracker;

import android.os.Handler;

import actions.ActionQueue;
import actions.TreeAction;
import app.anim.AnimationQueue;
import app.animation.ScaleTo;
import app.animation3.Action;
import app.animation2.LayoutAction;
import app.animation2.NodeAnimator;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.callbacks.DeckView;
import app.dispatch.TaskDispatcher2;
import app.dispatch.TreeManager;
import app.errors.MoveErrorMessages;
import app.geometry.Point2;
import app.geometry.Size;
import app.gesture.ActionTask;
import app.gesture.DragState;
import app.gesture.InteractionManager;
import app.gesture.TreeMoveResult;
import app.gesture.PurchaseReceiverManager;
import app.gesture.SelectionEventHandler;
import app.graph.VisualGraph;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.metrics.proto.TransportTask;
import animation.FadeOut;
import app.pearl.layout.PearlDropTarget;
import app.pearl.layout.PearlLayout;
import app.pearl.layout.PearlRow;
import app.render.alpha.GlOpacityLayer;
import app.render.alpha.OpacityNode;
import app.tree.NavigationDispatcher;
import app.ui.superpose.DropController;
import com.lansano.pearldroid.ui.gl.GLActivity;
import java.util.ArrayList;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.SectionNode;
import scene.section.TreeNode;
import scene.section.ViewState;

/**
 * Manages the logic for moving followerSections on the layout
 */
public final class MoveSectionInteractor implements DragCallbacks {
    /**
     * Source of the graph (context.context), the touched section (pendingAction), the pointer
     * position (interactor) and the set of manipulated nodes (dragState).
     */
    public final InteractionManager context;
    /**
     * Answers whether the drag is at the trash edge (checkNearEdge), whether deletion is allowed,
     * and performs the deletion.
     */
    public final DistantDragEditInteractor trashController;
    public final NavigationDispatcher treeController;
    public final TreeManager dropZone;
    public final TreeManager sectionDropZone;
    /**
     * Captured once from the session at construction; its pendingItems are the extra pearls
     * dragged along with the section and may be null.
     */
    public final SelectionEventHandler selectionHandler;

    /**
     * Node of the dragged section, set in onDragBegin; stays null before the first drag, so any
     * callback that reads it fails until then.
     */
    public SectionNode selection;

    /**
     * Recomputed on each update and again in onTick as whether the host section has a
     * selectedSection. When false, a drop-zone drop is refused, the separator is used as insert
     * space, the parent of the destination is also detached and the animated relayout runs.
     */
    public boolean trashAvailable;
    /**
     * Edge flag for onDragUpdate so the trash highlight is set or cleared once per entry or exit,
     * not on every move; isOverTrash keeps its own flag, overTrash.
     */
    public boolean trashHovered;

    /**
     * Last drop-zone state; the interacting look of the section changes only when this flips.
     */
    public boolean overDropZone;
    /**
     * Created lazily on the first update while the settings menu mode is 1, and stays null
     * otherwise; once it reports dragStarted, the drop zone and plan computation are skipped.
     */
    public CopyDragInteractor treeDropZone;

    /**
     * the current dragPosition
     */
    public final Point2 dragPosition = Point2.zero();
    /**
     * Row that held the section when the drag began; each new drop plan records it as its row, and
     * the neighbour search steps over this row's own header.
     */
    public PearlRow origin;
    /**
     * Set by onDragStart. In onTick, a non-null value means an animated relayout of 0.45 s, which
     * runs only when trashAvailable is false; a null value means an instant relayout.
     */
    public DragRegion listener;
    /**
     * Last plan built by onDragUpdate. It is kept unchanged while either tracker is highlighted or
     * visible, or while over the trash or drop zone. It stays null until the first plan, and
     * onTick skips all placement while it is null.
     */
    public TransportTask dropPlan;
    /**
     * Built fresh in onDragBegin; its dragState tracker is fed the same drop target as
     * dragSession's primary on every update.
     */
    public DropController dropSession;
    public TaskDispatcher2 dragSession;

    /**
     * Highlights the pearls before and after the insertion point and shows an optional
     * insert-space layer.
     */
    public final PurchaseReceiverManager hoverState;
    /**
     * Runs the drop-shadow fade started in onDragEnd.
     */
    public final AnimationQueue animationQueue;

    /**
     * dropZone is built from the interaction manager, while sectionDropZone is built from the
     * graph; onDragUpdate clears the latter's selection whenever no plan is computed.
     */
    public MoveSectionInteractor(InteractionManager context) {
        this.context = context;
        this.selectionHandler = SessionManager.instance.selectionEventHandler;
        final VisualGraph graph = context.context;
        this.hoverState = new PurchaseReceiverManager(graph);
        this.animationQueue = new AnimationQueue();
        this.trashController = new DistantDragEditInteractor(context);
        this.treeController = context.navigator;
        this.dropZone = new TreeManager(context);
        this.sectionDropZone = new TreeManager(graph);
    }

    /**
     * Posts a DragTimerTask with code 1 to run 100 ms later. The no-argument Handler binds to the
     * calling thread's Looper, so this must be called from a thread that has one.
     */
    @Override
    public void cancel() {
        final Handler handler = new Handler();
        handler.postDelayed(new DragTimerTask(this, 1), 100);
    }

    @Override
    public void stop() {
    }

    /**
     * Input from a DropController only forgets the last highlighted pearls without animating them
     * back. Any other input goes through updateSelectionMove with no nodes and no insert space.
     */
    @Override
    public void onInput(DragInput intent) {
        if (intent instanceof DropController) {
            this.hoverState.lastPrimarySelected = null;
            this.hoverState.lastSecondarySelected = null;
        } else {
            this.hoverState.updateSelectionMove(null, null, null);
        }
    }

    /**
     * Commits the drop. The trash branch returns early; every other path ends by queuing the
     * tree-list task (if any) and hiding the navigation bar that onDragEnd showed.
     */
    @Override
    public void onTick() {
        final NavigationDispatcher tree = this.treeController;
        final SelectionEventHandler state = this.selectionHandler;
        PearlUtils.toLogString("dragEnd");
        // Re-read here rather than trusted from the last update, because it gates the drop-zone
        // branch and the relayout below.
        this.trashAvailable = this.selection.getHostSection().selectedSection != null;

        final SessionManager dbc = SessionManager.instance;
        dbc.feedManager.clearPermanentMessage();

        final InteractionManager context = this.context;
        final VisualGraph renderService = context.context;
        final ActionQueue targets = renderService.animations;

        // Null when onDragMove stored no drop plan during this drag (e.g. straight over the trash).
        final ControllerNode destination = this.dropPlan == null ? null : (ControllerNode) this.dropPlan.targetNode;
        // Every path in the trash branch returns, so the relayout, the tree-list action and the
        // navigation bar hide at the end are not run after a trash drop.
        if (isOverTrash()) {
            // Refresh the trash display before deciding what happens to the section.
            context.context.view.emptyDisplayer.updateTrashVisibility();
            // The trash item is active
            final DistantDragEditInteractor trash = this.trashController;
            // A refused deletion cancels the trash drag and leaves the section and its pearls in
            // place.
            if (!trash.canDeleteSelection(false)) {
                PearlUtils.toLogString("non-founder trying to remove collection in privacy enforced team");
                dbc.feedManager.clearPermanentMessage();
                trash.cancelDrag(false);
                return;
            }

            final ArrayList<ControllerNode> movedPearls = state.pendingItems;
            final DragState dragging = trash.editContext.dragState;
            final int numDraggedNodes;
            // A multi-node drag counts the session's pending items; otherwise the drag state's
            // manipulated nodes are counted.
            if (dragging.hasMultipleNodes()) {
                numDraggedNodes = DistantDragEditInteractor.countNodes(dbc.selectionEventHandler.pendingItems);
            } else {
                numDraggedNodes = DistantDragEditInteractor.countNodes(dragging.manipulatedNodes);
            }
            // Ten or more nodes go through a confirmation, with a DragTimerTask (code 0) as its
            // callback; nothing is removed here in that case.
            if (numDraggedNodes >= 10) {
                PearlUtils.toLogString("deleting (with warning) pearls dragged with section", this.selection);
                PearlUtils.toLogString("multiple", context.dragState.hasMultipleNodes(), "node", state.selectedItem.getNode());

                DragTimerTask a = new DragTimerTask(this, 0);
                trash.confirmMultipleDelete(numDraggedNodes, a);
                return;
            }

            // With no dragged nodes, the empty section is collapsed before removal. For example,
            // tailSection at y = 100 with size.y = 40 gives simulatedHeight = 100 - 20 = 80, size
            // (0, -80), and the position moves down by 80.
            if (numDraggedNodes == 0) {
                final FollowerSection section = this.selection.getHostSection();

                final float simulatedHeight = section.tailSection.position.y - section.tailSection.size.y * 0.5f;
                final Size newSize = new Size(0, -simulatedHeight);
                section.setSize(newSize.x, newSize.y);

                final float scale = .5f;
                section.setScale(scale, -1);
                Point2 position = section.getPosition();
                section.setPosition(position.x, position.y + simulatedHeight);
            }

            // The section node is removed in every case that reaches here; the pearls dragged with
            // it are deleted only when the count is positive.
            tree.removeNode(this.selection, true, true);
            if (numDraggedNodes > 0) {
                PearlUtils.toLogString("deleting pearls dragged with section", this.selection, movedPearls);
                trash.deleteSelected(false, false);
            }

            return;
        }

        if (this.dropPlan != null) {
            // A tracker that is showing without an accepted drop is hidden. Both trackers are then
            // reset, so no indicator outlives the drag.
            final DropTargetTracker layout = this.dropSession.dragState;
            if (!layout.isDropAccepted() && layout.visible) {
                layout.hide();
            }
            layout.reset();

            final DropTargetTracker drag = (DropTargetTracker) this.dragSession.primary;
            if (!drag.isDropAccepted() && drag.visible) {
                drag.hide();
            }
            drag.reset();

            final TreeNode hovered = drag.targetNode;
            // Return the last hovered page back to its normal state before the drop changes the
            // tree.
            if (hovered != null) {
                PageNode.asPageNode((FollowerSectionApi) hovered.viewState.sectionRef)
                        .setState(NodeState.NORMAL_STATE, false);
            }

            if (this.treeDropZone != null) {
                this.treeDropZone.stop();
            }

            // The branches are tried in priority order, and only the first match runs. The order
            // is: drop into a tree, superpose onto a pearl, drop into the tree list, drop into the
            // drop zone, and plain move.
            if (this.dragSession.shouldDropIntoTree()) {
                PearlUtils.toLogString("dropping into tree");

                final ArrayList<ControllerNode> draggedNodes = state.pendingItems;
                final ArrayList<ControllerNode> nodeListToDrop = new ArrayList<ControllerNode>();
                if (draggedNodes != null) {
                    nodeListToDrop.addAll(draggedNodes);
                }
                // The section goes first in the list, ahead of any pending pearls.
                nodeListToDrop.add(0, this.selection);

                final TreeNode target = ((DropTargetTracker) this.dragSession.primary).targetNode;
                PearlUtils.toLogString("drop nodes into tree", target, "nodes =", nodeListToDrop);
                // The target's content must be a leaf node with a tree; the nodes land in that
                // tree.
                context.navigator.dropNodes(nodeListToDrop, ((app.tree.TreeNode) target.content).asSummaryNode().tree);

                // The dropped section shrinks away, to 0.01 over 0.3 s.
                final FollowerSection dropped = this.selection.getHostSection();
                final NodeAnimator shrink = new NodeAnimator(dropped, 0.3f, null);
                shrink.addAction(new Action(new ScaleTo(0.3f, 0.01f)), dropped);
                shrink.start();
            } else if (this.dropSession.dragState.isDropAccepted()) {
                PearlUtils.toLogString("dropping onto pearl");

                // drop pearl on pearl
                if (this.dropSession.dragState.isDropAccepted()) {
                    this.dropSession.beginSuperpose();
                }
            } else if (this.treeDropZone != null && this.treeDropZone.isDropAllowed()) {
                PearlUtils.toLogString("dropping in tree list");

                this.treeDropZone.dropIntoTreeList();
            } else if (isOverDropZone()) {
                PearlUtils.toLogString("dropping into dropzone");

                final TreeManager move = this.dropZone;
                // A refused drop zone only takes the section out of its interacting state; nothing
                // is moved.
                if (!this.trashAvailable || !move.validateSelection()) {
                    this.selection.getHostSection().setInteracting(false, true);
                } else {
                    final ArrayList<ControllerNode> draggedNodes = state.pendingItems;
                    final FollowerSection section = this.selection.getHostSection();

                    // Every moved pearl is placed at the section's follower center, converted to
                    // scene coordinates.
                    final Point2 position = section.getFollowerCenter();
                    final Point2 position2 = section.convertLocalToSceneCoordinates(position.x, position.y);

                    final SectionNode actualSection = this.selection;
                    // The section node itself is removed only when it has content.
                    if (actualSection.content != null) {
                        PearlUtils.toLogString("deleting section moving pearls to dropZone", actualSection);
                        tree.removeNode(this.selection, true, true);
                    }

                    // A null pending list moves no pearls. Pearls are handled from last
                    // to first. A pearl with no page node is not repositioned but is still sent to
                    // the drop zone.
                    for (int i = draggedNodes == null ? -1 : draggedNodes.size() - 1; i >= 0; i--) {
                        PageNode pearlToMove = PageNode.asPageNode(
                                (FollowerSectionApi) draggedNodes.get(i).viewState.sectionRef);

                        if (pearlToMove != null) {
                            pearlToMove.setPosition(position2.x, position2.y);
                        }

                        PearlUtils.toLogString("moveToDropZone", pearlToMove);
                        move.selectDragPath(draggedNodes.get(i), false);
                    }
                }
            } else {
                // Plain move into the drop plan's target.
                PearlUtils.toLogString("moving multi dragged nodes");

                final ArrayList<ControllerNode> draggedNodes = state.pendingItems;
                ControllerNode target2;
                // Pending pearls are moved first. If the plan's target is one of them, they are
                // moved onto the dragged section instead. With no pending pearls, the section goes
                // to the plan's target.
                if (draggedNodes != null && !draggedNodes.isEmpty()) {
                    target2 = (ControllerNode) this.dropPlan.targetNode;
                    // drop onto the dragged section itself if the target is being dragged too
                    if (draggedNodes.contains(target2)) {
                        target2 = this.selection;
                    }
                    PearlUtils.toLogString("moving pearls dragged with section");
                    tree.moveNodeGroup(draggedNodes, target2, false);
                } else {
                    target2 = destination;
                }

                // Move the selected section into the destination
                tree.moveNode(this.selection, target2, false);
            }
            // The destination, and when trashAvailable is false also its parent's controller, is
            // removed without the flags used for a deletion. This applies only if
            // detachNodeIfNeeded accepts it.
            detachNodeIfNeeded(destination);
            if (!this.trashAvailable) {
                final TreeNode parent = destination.getParent();
                detachNodeIfNeeded(parent != null ? parent.getController() : null);
            }
            if (this.listener != null) {
                PearlUtils.toLogString("standard layout");
                if (!this.trashAvailable) {
                    TreeAction f = new TreeAction(targets, renderService);
                    LayoutAction a = (LayoutAction) f.target;
                    // Relayout animation length in seconds.
                    a.duration = 0.45000002f;
                    f.requestAction("MoveSectionInteractor");
                }
            } else {
                PearlUtils.toLogString("instant layout");

                TreeAction f = new TreeAction(targets, renderService);
                LayoutAction a = (LayoutAction) f.target;
                // Zero duration makes the relayout snap into place.
                a.duration = 0;
                f.requestAction("MoveSectionInteractor");
            }
        }
        // Queued whenever a tree-list interactor exists, even when no drop plan was made; code 2
        // is passed as it stands.
        if (this.treeDropZone != null) {
            new ActionTask(this, targets, 2).requestAction("MoveSectionInteractor");
        }
        ((GLActivity) SessionManager.instance.currentActivity).navigationBar.hide();
    }

    /**
     * Removes a node only when it is non-null, has a view section and a controller, and that
     * controller is neither locked nor the dragged selection. Anything else, including null, is
     * ignored.
     */
    public final void detachNodeIfNeeded(ControllerNode destination) {
        // Detach original sectionNode only if this ControllerNode is not pending detach
        if (destination != null && destination.viewState.sectionRef != null && destination.getController() != null
                && !destination.getController().isLocked()
                && !destination.getController().equals(selection)) {
            this.treeController.removeNode(destination, false, false);
        }
    }

    /**
     * Cached by isOverTrash so the separator highlight is only touched when the trash state
     * changes.
     */
    public boolean overTrash;

    /**
     * Sets up a new drag: the selection comes from the touched section's owner node, the origin
     * row is looked up in the tree layout, and the tail is marked excited. New drop trackers
     * replace any left from the previous drag.
     */
    @Override
    public void onDragBegin() {
        PearlUtils.toLogString("touchBegin");
        final InteractionManager tapEventListener = this.context;
        this.selection = ((FollowerSectionApi) tapEventListener.pendingAction).getViewState().getOwnerNode().asFrame();
        PearlUtils.toLogString("selection node", this.selection.content);
        final VisualGraph graph = tapEventListener.context;
        this.origin = graph.treeLayout.findRowContaining(this.selection);
        final SectionNode p = this.selection;
        final FollowerSection section = p.getHostSection();
        section.tailSection.setExcited(true);
        this.dragSession = new TaskDispatcher2(graph, this.selection);
        this.dropSession = new DropController(graph, this.selection);
    }

    /**
     * Runs on each move. Trash, drop zone or a started tree-list drag end the update early with
     * the section in its small style; otherwise a new drop plan may be built.
     */
    @Override
    public void onDragUpdate() {
        final FollowerSection section = this.selection.getHostSection();
        this.trashAvailable = section.selectedSection != null;

        // Built at most once while it stays null, and only in menu mode 1; it then tracks the same
        // section.
        if (this.treeDropZone == null) {
            if (SettingsMenuController.getMenuMode(SessionManager.instance.currentActivity) == 1) {
                this.treeDropZone = new CopyDragInteractor(this.context, 2);
                this.treeDropZone.onDragBeginWithNode(section);
            }
        }

        final Point2 position = this.context.pendingAction.position;
        // x is shifted by half the layout width, y is kept. For example, pointer x = -100 with
        // viewWidth 600 gives 200.
        this.dragPosition.x = position.x + this.context.context.treeLayout.viewWidth() * 0.5f;
        this.dragPosition.y = position.y;

        // True once the tree-list interactor has started its own drag; this disables drop-zone
        // detection and plan building below.
        final boolean isLimitCanceled;
        CopyDragInteractor drag = this.treeDropZone;
        if (drag != null) {
            drag.updateDropTarget();
            isLimitCanceled = drag.dragStarted;
        } else {
            isLimitCanceled = false;
        }

        final boolean isOverTrash = isOverTrash();
        final boolean wasHovered = this.trashHovered;
        // On entering the trash, highlight the tail, separator and selected layers and show the
        // interacting look. On leaving, clear them, but keep the interacting look if the section
        // is over a drop zone that accepts it.
        if (!wasHovered && isOverTrash) {
            this.trashHovered = true;
            section.tailSection.setHighlighted(true);
            final GlOpacityLayer separator = section.separatorSection;
            if (separator != null) {
                separator.setHighlighted(true);
            }
            final GlOpacityLayer selectedLayer = section.selectedSection;
            if (selectedLayer != null) {
                selectedLayer.setHighlighted(true);
            }
            section.setInteracting(true, false);
            PearlUtils.toLogString("over trash");
        } else if (wasHovered && !isOverTrash) {
            this.trashHovered = false;
            section.tailSection.setHighlighted(false);
            final GlOpacityLayer separator = section.separatorSection;
            if (separator != null) {
                separator.setHighlighted(false);
            }
            final GlOpacityLayer selectedLayer = section.selectedSection;
            if (selectedLayer != null) {
                selectedLayer.setHighlighted(false);
            }

            if (isOverDropZone() && this.dropZone.validateSelection()) {
                PearlUtils.toLogString("leaving trash and moving over dropzone");
            } else {
                section.setInteracting(false, false);
                PearlUtils.toLogString("leaving trash");
            }
        }

        final boolean isOverTrash2 = isOverTrash();
        final boolean isOverDropZone;
        if (isOverTrash2) {
            final DistantDragEditInteractor trash = this.trashController;
            // Over the trash, only the delete permission is checked (with true); the drop zone is
            // not considered.
            trash.canDeleteSelection(true);
            isOverDropZone = false;
        } else {
            isOverDropZone = !isLimitCanceled && isOverDropZone();

            final TreeManager zone = this.dropZone;
            // lastResult must be a TreeMoveResult; it picks the error message shown.
            if (isOverDropZone && !zone.validateSelection()) {
                final TreeMoveResult r = (TreeMoveResult) zone.lastResult;
                DistantDragEditInteractor.showStatus(MoveErrorMessages.getErrorMessageResId(r));
                PearlUtils.toLogString("cannot move into the dropzone");
            } else if (this.treeDropZone == null || !this.treeDropZone.dragStarted) {
                final SessionManager dbc2 = SessionManager.instance;
                dbc2.feedManager.clearPermanentMessage();
            }

            // A section whose trashAvailable is false cannot enter the drop zone; only the log
            // records it, and overDropZone keeps its value.
            if (this.trashAvailable || !isOverDropZone) {
                if (!this.overDropZone && isOverDropZone) {
                    // not already in zone, but now in zone
                    this.overDropZone = true;
                    section.setInteracting(true, false);
                    PearlUtils.toLogString("over dropzone");
                } else if (this.overDropZone && !isOverDropZone) {
                    // previously in zone, but not anymore
                    this.overDropZone = false;
                    section.setInteracting(false, false);
                    PearlUtils.toLogString("leaving dropzone");
                }
            } else {
                PearlUtils.toLogString("cannot drag section only over the dropzone");
            }
        }

        final Point2 simulatedDragPosition = this.context.interactor.getPosition();
        // In any of these states no plan is built. The section shrinks, both trackers are hidden
        // and reset, and the previous dropPlan is left as it was.
        if (isOverTrash2 || isOverDropZone || isLimitCanceled) {
            section.setSmallStyle(true, simulatedDragPosition);
            this.sectionDropZone.setSelectedNodes(null, null);

            final DropTargetTracker trashState = (DropTargetTracker) this.dragSession.primary;
            if (trashState.visible) {
                trashState.hide();
            }
            trashState.reset();

            final DropTargetTracker sectionState = this.dropSession.dragState;
            if (sectionState.visible) {
                sectionState.hide();
            }
            sectionState.reset();

            PearlUtils.toLogString("over trash or dropzone");
            return;
        }

        final SectionNode p = this.selection;
        final FollowerSection followerSection = p.getHostSection();
        final Point2 position2 = followerSection.getPosition();
        // The probe point is offset from the section's position by the tail's scale. For example,
        // position (300, 200) and scale (50, 20) give (250, 180).
        final float width = followerSection.tailSection.getScale().x;
        final float height = followerSection.tailSection.getScale().y;
        final Point2 dragPoint = new Point2(position2.x - width, position2.y - height);

        final InteractionManager context = this.context;
        final PearlDropTarget m = context.context.treeLayout.computeDropTarget(dragPoint);
        final DragState dragState = context.dragState;
        final ControllerNode prevNode = m.headPearl;
        // Marks the target as wrapped when its head pearl is one of the dragged nodes.
        final boolean eq = dragState.manipulatedNodes.contains(prevNode);
        m.wrapped = eq;
        ((DropTargetTracker) this.dragSession.primary).update(m);
        this.dropSession.dragState.update(m);

        final DropTargetTracker rowState = this.dropSession.dragState;
        // A new plan is computed only when neither tracker is highlighted or visible; otherwise
        // the previous plan stays.
        if (!rowState.highlighted && !rowState.visible) {
            final DropTargetTracker primaryState = (DropTargetTracker) this.dragSession.primary;
            if (!primaryState.highlighted && !primaryState.visible) {
                // Back in normal space, so the full-size style returns.
                section.setSmallStyle(false, simulatedDragPosition);
                final GlOpacityLayer insertSpace;
                // The separator is offered as insert space only when trashAvailable is false.
                if (this.trashAvailable) {
                    insertSpace = null;
                } else {
                    insertSpace = section.separatorSection;
                }
                final Point2 dragPosition = this.dragPosition;
                final PearlRow originRow = this.origin;
                // Layout values come from the session's graph, not from this.context.
                final VisualGraph graph = SessionManager.instance.mediaManager;
                final PearlLayout lg = graph.treeLayout;
                final float scroll = graph.view.getScale().y;
                final float ratio = lg.zoomRatio();
                // Estimated row spacing, 1.13 times the zoom ratio, used to turn a y position into
                // a row index.
                final float spaceSize = ratio * 1.13f;

                // find the last row whose header lies below the drag position
                final ArrayList<PearlRow> rows = lg.rows;
                // The layout must have at least one row. Headerless rows are skipped, and the scan
                // stops at the first headed row whose header y is not above the drag y. For
                // example, with headers at 500, 300 and 100 and a drag y of 350, the row at 500 is
                // kept and the one at 300 stops the scan.
                PearlRow startPearl = rows.get(0);
                final int len = rows.size();
                int r = 0;
                while (r < len) {
                    final PearlRow tmpRow = rows.get(r);
                    r++;
                    final SectionNode section2 = tmpRow.header;
                    if (section2 == null) {
                        continue;
                    }
                    if (!(dragPosition.y < section2.viewState.position.y)) {
                        break;
                    }
                    startPearl = tmpRow;
                }
                final FragmentHost dropIndex = lg.gridPositionAt(dragPosition, startPearl);

                final int sourceColumn = dropIndex.column;
                int row3 = dropIndex.row;
                // A negative grid row is clamped to 0.
                if (row3 < 0) {
                    row3 = 0;
                }
                final float startHeight = ratio * 0.5f;
                final float lastPosition = (startPearl.top + startHeight);
                // Moves one row further when the drag is above the row's end line. For example,
                // ratio 100, scroll 1000, top 200 and row3 2 give spaceSize 113 and lastPosition
                // 250, so endPearl = 1000 - (226 + 250) = 524. A drag y of 500 then makes row3 3,
                // which is then capped at the row's visible pearl count.
                final float endPearl = scroll - (row3 * spaceSize + lastPosition);
                if (dragPosition.y < endPearl) {
                    row3++;
                }
                if (row3 > startPearl.visiblePearlCount()) {
                    row3 = startPearl.visiblePearlCount();
                }

                final TransportTask n2 = new TransportTask(4, false);
                n2.row = originRow;
                n2.prevNode = n2.findPreviousChild(row3, sourceColumn, startPearl);
                n2.nextNode = n2.findNextChild(row3, sourceColumn, startPearl);

                // Find out what the targetnode is
                final ControllerNode targetNode;
                // Row 0 targets the row header, or the primary node's owner when the row has no
                // header. The last row targets the last pearl. Any other row targets the last
                // pearl of the grid row above. For example, 4 columns and row3 2 give index 4 * 1
                // + 3 = 7.
                if (row3 == 0) {
                    final SectionNode header = startPearl.header;
                    if (header == null) {
                        final ViewState viewState = (ViewState) lg.host.nodes.primary;
                        targetNode = viewState.getOwnerNode();
                    } else {
                        targetNode = header;
                    }
                } else if (row3 == startPearl.visiblePearlCount()) {
                    targetNode = startPearl.pearlAt(startPearl.rowPearls.size() - 1);
                } else {
                    row3--;
                    final int lastColumn = startPearl.columnCount() - 1;
                    targetNode = startPearl.pearlAt(startPearl.columnCount() * row3 + lastColumn);
                }
                n2.targetNode = targetNode;

                // Pick the sections before and after the hovered row, skipping the dragged section
                final ArrayList<PearlRow> rowList = lg.rows;
                // index is the position of the row just read, so prev and next refer to the rows
                // before and after the hovered row. A neighbour section is taken only when no
                // neighbour pearl was found. When it is the dragged section's own header, the
                // search steps one row further, giving null at either end.
                if (rowList != null) {
                    final int size = rowList.size();
                    int i = 0;
                    int index = 0;
                    while (i < size) {
                        final PearlRow a = rowList.get(i);
                        i++;
                        if (a.equals(startPearl)) {
                            final SectionNode header = a.header;
                            if (header != null && (ControllerNode) n2.prevNode == null) {
                                n2.prevSection = header.getHostSection();

                                if (((PearlRow) n2.row).header.getHostSection().equals((FollowerSection) n2.prevSection)) {
                                    int prev = index - 1;
                                    if (prev >= 0) {
                                        final PearlRow b = rowList.get(prev);
                                        final FollowerSection followerSection2;
                                        if (b != null && b.header != null) {
                                            followerSection2 = b.header.getHostSection();
                                        } else {
                                            followerSection2 = null;
                                        }
                                        n2.prevSection = followerSection2;
                                    } else {
                                        n2.prevSection = null;
                                    }
                                }
                            }

                            int next = index + 1;
                            if (next < rowList.size() && rowList.get(next).header != null && (ControllerNode) n2.nextNode == null) {
                                n2.nextSection = rowList.get(next).header.getHostSection();

                                if (((PearlRow) n2.row).header.getHostSection().equals((FollowerSection) n2.nextSection)) {
                                    int after = index + 2;
                                    if (after < rowList.size()) {
                                        final PearlRow b = rowList.get(after);
                                        final FollowerSection followerSection2;
                                        if (b != null && b.header != null) {
                                            followerSection2 = b.header.getHostSection();
                                        } else {
                                            followerSection2 = null;
                                        }
                                        n2.nextSection = followerSection2;
                                    } else {
                                        n2.nextSection = null;
                                    }
                                }
                            }
                        }
                        index++;
                    }
                }

                // highlight the pearls around the insertion point
                this.dropPlan = n2;
                final PurchaseReceiverManager hoverState = this.hoverState;
                hoverState.updateSelectionMove(
                        (ControllerNode) n2.prevNode, (ControllerNode) n2.nextNode, insertSpace);
            }
        }
    }

    /**
     * Return true if the section is over the trash region, else false. If the overTrash value has
     * changed, then also update the separator highlight accordingly.
     *
     * @return true is the section is over the trash, else false
     */
    public final boolean isOverTrash() {
        // The separator highlight follows the trash state only on a change, so calling this twice
        // per update costs no extra highlight work.
        boolean newValue = this.trashController.checkNearEdge();
        if (newValue != this.overTrash) {
            this.overTrash = newValue;
            final GlOpacityLayer separator = this.selection.getHostSection().separatorSection;
            if (separator != null) {
                separator.setHighlighted(this.overTrash);
            }
        }
        return this.overTrash;
    }

    /**
     * Is the section being dragged over the drop zone?
     *
     * @return true if the section is over the dropzone, else false
     */
    public final boolean isOverDropZone() {
        // Tests two points against the deck view: the pointer in scene coordinates, and a point
        // part of the way toward the selected position. For example, an offset of (100, 0) at
        // uniform scale 1.1 gives a factor of 0.5 and a probe 50 units from the center.
        final SectionNode p = this.selection;
        final FollowerSection section = p.getHostSection();
        final InteractionManager context = this.context;
        final Point2 center = section.convertLocalToSceneCoordinates(context.interactor.getPosition());
        final Point2 position = section.getSelectedPosition();
        final Point2 dragOffset = Point2.subtract(
                section.convertLocalToSceneCoordinates(position.x, position.y), center);
        final Point2 dragPointTressPass = Point2.add(center, Point2.scale(0.55f / section.getUniformScale(), dragOffset));
        final DeckView deck = context.context.view.deckView;
        return deck.containsPoint(center) || deck.containsPoint(dragPointTressPass);
    }

    /**
     * Only records the region; onTick later uses it to choose between animated and instant
     * relayout.
     */
    @Override
    public void onDragStart(final DragRegion entry) {
        this.listener = entry;
    }

    @Override
    public void onDragEnd() {
        // One last update so the flags and drop plan match the final pointer position before
        // onTick reads them.
        onDragUpdate();
        this.selection.getHostSection().setInteracting(false, false);

        // fade out the drop shadow of the dragged section
        final OpacityNode dropShadow = this.selection.getHostSection().activeSection;
        if (dropShadow != null) {
            // Fade the drop shadow out over 0.15 s on this interactor's own animation queue.
            final NodeAnimator action = new NodeAnimator(dropShadow, 0.15f, null);
            action.addAction(new FadeOut(0, 0.15f), dropShadow);
            final AnimationQueue queue = this.animationQueue;
            queue.add(action, dropShadow);
            queue.start();
        }

        ((GLActivity) SessionManager.instance.currentActivity).navigationBar.setVisible(true);
    }

}
