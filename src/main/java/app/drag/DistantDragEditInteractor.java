/*
 * Runs the drag-and-drop of a pearl, a section or a tree inside a graph edited through an
 * InteractionManager: it updates previews while the finger moves and applies the chosen edit when
 * it is lifted. onDragStart stores the move region and onDragBegin builds the per-drag sessions,
 * so both must run before onDragUpdate or onTick, which use those fields without null checks. On
 * each move, onDragUpdate keeps the status message, the trash warning and the zone, row, separator
 * and insertion previews up to date. onTick, the drop handler, clears every indicator and picks
 * one outcome from the state the previews left: trash, drop zone, new empty section, separator
 * move, drop into a tree, row superpose, list drop or plain move. It then schedules a layout
 * animation. Fields such as inZone, trashWarningShown, layoutPending and moveState carry state
 * between these callbacks.
 */
package app.drag;

import ui.FragmentHost;

import drag.DropTargetTracker;

import scene.section.RootSection;

import app.scroll.ScrollViewAnimation;

import app.pearl.layout.PearlInsertion;

import app.ui.superpose.SuperposeRunnable;

import app.gesture.GraphScroller;

import app.dispatch.TreeManager;
import app.dispatch.TaskDispatcher2;

import app.tree.NavigationDispatcher;
import app.tree.SpaceProvider;
import app.tree.NodeId;
import app.tree.TreeHierarchyNode;
import app.tree.TreeNode;
import app.tree.PearlTree;
import app.tree.EmptyNode;
import app.tree.RootNode;
import app.callbacks.DeckView;
import app.gesture.InteractionManager;
import app.gesture.DragState;
import app.gesture.SelectionEventHandler;
import app.gesture.TreeMoveResult;
import app.gesture.ActionTask;
import app.gesture.PurchaseReceiverManager;
import app.async.LinkRouter;
import app.ui.superpose.DropController;
import app.graph.VisualGraph;
import app.render.alpha.OpacityNode;
import app.render.alpha.GlOpacityLayer;
import app.panel.SettingsMenuController;
import app.message.MessageDuration;
import app.ui.ViewUtils;
import app.errors.MoveErrorMessages;
import app.util2.ActionPolicy;
import app.assertions.Assertions;
import app.database.PearlUtils;
import app.tasks.CrashReporter;
import app.loader.TaskDispatcher;
import app.core.SessionManager;
import app.activity.BaseFragmentActivity;
import app.garvivan.TrashSprite;
import app.graph.node.PageNode;
import app.graph.node.ProgressTimer;
import app.graph.node.NodeState;
import app.pincode.ConfirmDialog;
import app.navigation2.NavigationEntry;
import app.animation2.LayoutAction;
import app.pearl.layout.PearlLayout;
import app.pearl.layout.PearlRow;
import app.pearl.layout.PearlDropTarget;
import app.tree.view.SyncManager;
import app.net2.DrawableUtils;
import actions.ActionQueue;
import actions.TreeAction;
import app.graphics.Entity;
import app.animation4.PearlDeck;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.SectionNode;
import scene.section.ViewState;
import app.geometry.Point2;
import app.geometry.Rectangle;
import com.lansano.api.amf.tree.SectionAmf;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.res.Resources;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/** Handles the drag, drop and edit interactions of a dragged pearl for an {@link InteractionManager}. */
public final class DistantDragEditInteractor implements DragCallbacks {
    /**
     * The manager this interactor serves: its pendingAction is the dragged graphic, its dragState
     * tells whether a multi-selection moves together, and its navigator, context and interactor
     * are read throughout.
     */
    public final InteractionManager       editContext;
    /**
     * Both are taken from the editor once in the constructor; treeEditor removes nodes on trash
     * drops and performs far drops, and pearlEditor supplies the trash test, the animation queue
     * and the layout requested after a drop.
     */
    public final NavigationDispatcher      treeEditor;
    public final VisualGraph             pearlEditor;
    /**
     * Set in onDragBegin from isTree of the dragged graphic; at drop time it makes a hit inside
     * the node bounds a drop-zone drop, and with the trash flag off it forces the DROPZONE
     * outcome.
     */
    public boolean                draggingTree;           // dragging a tree?
    /**
     * Set back to true at the start of every drop; the trash branch, the row superpose branch and
     * the multi-selection plain move clear it, and then onTick requests no TreeAction layout.
     */
    public boolean                layoutPending;          // should lay out the graph after the drop
    /**
     * Built once in the constructor and kept for the whole life of the interactor;
     * isWithinNodeBounds tells whether the dragged graphic is over the node drop zone, and
     * tryLoadState with result gives the move error shown as status.
     */
    public final TreeManager      dropZoneHandler;
    /**
     * Recreated over pearlEditor in each onDragBegin; it finds the left and right drop neighbours
     * of a drop target, and every other preview clears it with setSelectedNodes(null, null) before
     * taking over.
     */
    public TreeManager       dragZoneHandler;
    /**
     * The last isWithinNodeBounds result stored by onDragUpdate; its change, together with the
     * trash warning, toggles the small pearl style, and while it is true checkNearEdge never
     * reports the trash.
     */
    public boolean                inZone;
    /**
     * Recreated in onDragBegin; its primary is cast to DropTargetTracker, and its targetNode and
     * shouldDropIntoTree decide at drop time whether the dragged nodes go into that node's summary
     * tree.
     */
    public TaskDispatcher2      zoneDragSession;
    /**
     * Recreated in onDragBegin; when its dragState tracker accepts the drop, onTick docks the
     * dragged page into the target deck or starts a superpose for the whole selection.
     */
    public DropController          rowDragSession;
    /**
     * Created in onDragBegin only when a tree is dragged; a failed checkAccess shows its state as
     * an error and makes the drop a drop-zone drop, and its host's drag offset beyond 500 px
     * cancels the previews.
     */
    public LinkRouter                     linkRouter;
    /**
     * Changed only through setTrashWarning, so dimming and the trash sprite are toggled just when
     * the state actually changes.
     */
    public boolean                trashWarningShown;      // is the trash showing a warning?
    /**
     * Highlights the section passed to highlight, or nothing when given null; cancel, the scroll
     * and distance early exits and the drop-zone case all reset it to null.
     */
    public final TaskDispatcher    highlighter;
    /**
     * Holds the row and index where the dragged node started, the row currently hovered, and the
     * PearlInsertion computed in onDragUpdate; its showingInsertion and showingAlternate flags
     * make onTick create a new empty section.
     */
    public final SectionHoverTracker layoutPreview;
    /**
     * Remembers the dragged section with its starting row and index; when its separator is still
     * visible at drop time, onTick moves the dragged node or selection after the pearl under the
     * drop point.
     */
    public final SectionSeparatorController rowPreview;
    /**
     * The region handed to onDragStart; its moved flag chooses an animated rather than an instant
     * layout, and a moved drag that ends outside the drop zone calls cancelMove on the source
     * node.
     */
    public DragRegion                      moveState;
    /**
     * Exists only when the settings menu mode is 1, so every use is guarded by a null check.
     */
    public CopyDragInteractor             scrollController;
    
    /** The constructor
     *  @param editor  a {@link InteractionManager} instance
     */
    public DistantDragEditInteractor(InteractionManager editor) {
        // layoutPending starts true so that a drop with no branch clearing it is followed by a
        // layout.
        editContext = editor;
        layoutPending = true;
        dropZoneHandler = new TreeManager(editor);
        treeEditor = editor.navigator;
        pearlEditor = editor.context;
        highlighter = new TaskDispatcher(12, false);
        // The hover tracker and the separator controller are filled in through locals and then
        // stored into the final fields; both point back at the same editor, so the previews and
        // the drop act on the same graph.
        SectionHoverTracker hoverTracker = new SectionHoverTracker();
        hoverTracker.context = editor;
        hoverTracker.hoverState = new PurchaseReceiverManager(pearlEditor);
        layoutPreview = hoverTracker;
        SectionSeparatorController separatorController = new SectionSeparatorController();
        separatorController.host = editor;
        rowPreview = separatorController;
        // Any other menu mode leaves scrollController null, which disables the list drop, the
        // scroll cleanup and the ActionTask queued after each drop.
        if (SettingsMenuController.getMenuMode(SessionManager.instance.currentActivity) == 1) scrollController = new CopyDragInteractor(editor, 2);
    }

    /** Utility: sums the pearl counts of a list of {@link ControllerNode} */
    public static int countNodes(AbstractCollection<ControllerNode> nodes) {
        // Returns 0 for an empty collection; each node adds to the total as shown below.
        int pearlCount = 0;
        Iterator<ControllerNode> nodeIterator = nodes.iterator();
        while (nodeIterator.hasNext()) {
            ControllerNode node = nodeIterator.next();
            TreeNode tn = (TreeNode) node.content;
            // A node that is not a summary node, or that is also a group node, counts as one
            // pearl.
            if (tn.asSummaryNode() == null || tn.asGroupNode() != null) pearlCount++;
            else {
                PearlTree collection = tn.asSummaryNode().tree;
                // A summary node adds its tree's total pearl count; for example one plain pearl
                // and a collection holding 7 pearls give 8, which stays below the threshold of 10
                // that asks for confirmation in onTick.
                pearlCount += collection.getTotalPearlCount(collection.isAuthor());
            }
        }
        return pearlCount;
    }

    /** Utility: checks if a pearl is over the trash of the deck view.
     *  @param pearlEditor      the highest-level VisualGraph instance
     *  @param node             the {@link FollowerSectionApi} instance to check
     */
    public static boolean isPearlNearEdge(VisualGraph pearlEditor, FollowerSectionApi node) {
        // The node is cast to Entity next, so every FollowerSectionApi passed here must also be an
        // Entity.
        Assertions.checkNotNullWithMessage(node, "pearl is null");
        Entity graphic = (Entity) node;
        // A graphic without a parent is logged and reported as not over the trash, since the scale
        // of its parent is needed below.
        if (graphic.parent == null) {PearlUtils.toLogString(node, "-> parent is null"); return false;}
        // The interactor position, mapped from the graphic's local space into scene coordinates,
        // is the first point tested against the deck view.
        final Point2 parentOrigin = graphic.convertLocalToSceneCoordinates(pearlEditor.interactionManager.interactor.getPosition());
        Point2 graphicOrigin = node.getSelectedPosition();
        // tmp is the offset in scene space from the first point to the graphic's selected
        // position.
        Point2 tmp = Point2.subtract(graphic.convertLocalToSceneCoordinates(graphicOrigin.x, graphicOrigin.y), parentOrigin);
        // The second point moves from the first by that offset scaled by the graphic's x scale
        // divided by its parent's uniform scale; with scale 0.5, parent scale 1 and an offset of
        // (40, 20), it lies 20 right and 10 down from the first point.
        Point2 rightPoint = Point2.add(parentOrigin, Point2.scale(graphic.getScale().x / graphic.parent.getUniformScale(), tmp));
        DeckView deckView = pearlEditor.view.deckView;
        // Either point inside the deck view is enough to count as over the trash.
        return deckView.containsPoint(parentOrigin) || deckView.containsPoint(rightPoint);
    }

    /** Hides the status message */
    public static void resetSelection() {
        // Clearing the permanent message is the only effect; onTick calls this before deciding the
        // drop so that no move error stays on screen.
        SessionManager app = SessionManager.instance;
        app.feedManager.clearPermanentMessage();
    }

    /** Shows a status message permanently.
     *  @param toastResID    the message resource ID, or -1 to hide the status message
     */
    public static void showStatus(int toastResID) {
        // -1 is the hide sentinel described in the parameter doc; any other value is treated as a
        // string resource ID.
        if (toastResID == -1) resetSelection();
        else {
            SessionManager app = SessionManager.instance;
            // A PERMANENT message stays until resetSelection is called, so each caller that shows
            // one must later clear it.
            app.feedManager.showMessage(app.currentActivity, toastResID, MessageDuration.PERMANENT, 0);
        }
    }
    
    /** Turns on or off the deletion state of the DeckView and of the dragged pearl.
     *  @param dragging  true for turning the deletion state on, else it is set off
     *  @param draggedNode    the dragged pearl
     */
    public static void setDragVisualState(DeckView dv, FollowerSectionApi draggedNode, boolean dragging) {
        // Turning the state on only excites the trash sprite when the deck view shows the trash
        // and the sprite exists; turning it off recomputes trash visibility and clears the status.
        if (dragging) {
            if (dv.showTrash) {
                TrashSprite trashNode = dv.trash;
                if (trashNode != null) trashNode.setExcited(true);
            }
        }
        else {
            dv.updateTrashVisibility();
            DistantDragEditInteractor.resetSelection();
        }
        
        // The dragged graphic may be a page, a follower section or neither; each cast can return
        // null and each kind is dimmed or restored on its own.
        PageNode page = PageNode.asPageNode(draggedNode);
        FollowerSection section = FollowerSection.asFollowerSection(draggedNode);
        
        if (dragging) {
             if (page != null) {
                page.setDimmed(true);
                // The progress indicator, when present, gets mode 0 while dimmed and mode 1 again
                // when restored.
                ProgressTimer msg = page.progressIndicator; if (msg != null) msg.setMode(0);
            }
            if (section != null) {
                // tailSection is dimmed without a null check, while the separator and selection
                // layers are only touched when they exist.
                section.tailSection.setDimmed(true);
                GlOpacityLayer separator = section.separatorSection; if (separator != null) separator.setDimmed(true);
                GlOpacityLayer selection = section.selectedSection; if (selection != null) selection.setDimmed(true);
            }
        }
        else {
            if (page != null) {
                page.setDimmed(false);
                ProgressTimer msg = page.progressIndicator; if (msg != null) msg.setMode(1);
            }
            if (section != null) {
                section.tailSection.setDimmed(false);
                GlOpacityLayer separator = section.separatorSection; if (separator != null) separator.setDimmed(false);
                GlOpacityLayer selection = section.selectedSection; if (selection != null) selection.setDimmed(false);
            }
        }
    }

// ****************************************************************************
// ********************************** DRAG CALLBACKS **************************
// ****************************************************************************

    /** Removes the highlight */
    @Override
    public final void cancel() {
        // Only the section highlight is removed; the zone, row, separator and insertion previews
        // keep their state.
        highlighter.highlight(null);
    }
    
    /** Stops {@link #scrollController} */
    @Override
    public final void stop() {
        // Does nothing when no scroll controller was created for this menu mode.
        if (scrollController != null) scrollController.stop();
    }
    
    @Override
    public final void onInput(DragInput eventData) {
        // Clears the left and right drop neighbours and hides the separator preview;
        // dragZoneHandler is only set in onDragBegin, so this needs a drag to have begun.
        dragZoneHandler.setSelectedNodes(null, null);
        rowPreview.hide();
    }

    /**
     * Handles pearl drop
     */
    @Override
    public final void onTick() {
        // Runs in three phases: every indicator left by onDragUpdate is cleared, the drop zone is
        // classified, and the first matching preview is applied in a fixed order before a layout
        // is scheduled. Several previews may still be flagged, so the order of the branches
        // decides which one wins.
        final InteractionManager editContext = this.editContext;
        final NavigationDispatcher navigator = editContext.navigator;
        final VisualGraph context = editContext.context;
        final DragState dragState = editContext.dragState;
        PearlUtils.toLogString("dragEnd");
        
        DistantDragEditInteractor.resetSelection();
        // The zone indicator is hidden only when it is visible and did not accept the drop, and it
        // is reset in every case.
        DropTargetTracker zoneIndicator = (DropTargetTracker) zoneDragSession.primary;
        if (!zoneIndicator.isDropAccepted() && zoneIndicator.visible) zoneIndicator.hide();
        zoneIndicator.reset();
        // The zone node hovered last, if any, has its page set back to NORMAL_STATE; the same
        // state is reused below for a page docked by a row drop.
        final ControllerNode incidentSection = zoneIndicator.targetNode;
        NodeState incidentSectionState = NodeState.NORMAL_STATE;
        if (incidentSection != null) {
            PageNode.asPageNode((FollowerSectionApi) incidentSection.viewState.sectionRef).setState(incidentSectionState, false);
        }
        DropTargetTracker rowIndicator = rowDragSession.dragState;
        if (!rowIndicator.isDropAccepted() && rowIndicator.visible) rowIndicator.hide();
        rowIndicator.reset();
        // cleanupDrag ends the controller's drag state before the later branches call
        // isDropAllowed and dropIntoTreeList.
        final CopyDragInteractor scrollController = this.scrollController;
        if (scrollController != null) scrollController.cleanupDrag();
        
        layoutPending = true;
        
        // Decide the zone the pearl is dropped into:
        final OpacityNode node = editContext.pendingAction;
        // The controller node that owns the dragged graphic's view state; it is the node removed,
        // moved or dropped by the branches below.
        final ControllerNode draggedSection = ((FollowerSectionApi) node).getViewState().getOwnerNode();
        final DropZone dropZone;
        final boolean trashZone = C_2.H();
        // TRASH requires all three: the pearl is over the deck view, it is not a tree, and
        // trashZone, the C_2.H() result, is true.
        if (DistantDragEditInteractor.isPearlNearEdge(pearlEditor, (FollowerSectionApi) node) && !((FollowerSectionApi) node).isTree() && trashZone) dropZone = DropZone.TRASH;
        else {
            // && binds tighter than ||, so this is a tree drag inside the node bounds, or a link
            // router that exists and refuses access.
            final boolean linkDrop = (draggingTree && dropZoneHandler.isWithinNodeBounds((FollowerSectionApi) node)) || (linkRouter != null) && !linkRouter.checkAccess();
            // A non-tree drag counts as a move drop only if it is inside the node bounds and the
            // move region reports moved.
            final boolean moveDrop = !draggingTree && dropZoneHandler.isWithinNodeBounds((FollowerSectionApi) node) && moveState != null && moveState.moved;
            // A tree drag with trashZone false always ends in the drop zone, wherever it is
            // dropped.
            final boolean trashDrop = draggingTree && !trashZone;
            TreeNode draggedNode = (TreeNode) draggedSection.content;
            // Icon nodes always go to the drop zone; a null content simply does not count as an
            // icon.
            final boolean iconDrop = draggedNode != null && draggedNode.isIcon;
            // null means no zone was chosen, and the drop is then decided by whichever preview
            // branch matches first.
            dropZone = (moveDrop || linkDrop || trashDrop || iconDrop) ? DropZone.DROPZONE : null;
        }
        PearlUtils.toLogString("drag end with target zone", dropZone, "move zone", moveState);
        // A moved drag that is not kept by the drop zone undoes its move, so the tree returns to
        // the state before the drag.
        if (moveState != null && moveState.moved && (dropZone != DropZone.DROPZONE)) {
            TreeNode source = (TreeNode) draggedSection.content;
            // A RootNode is replaced by the root of its model before cancelMove; a null source is
            // skipped.
            if (source instanceof RootNode) source = source.model.getRoot();
            if (source != null) source.cancelMove();
        }
        
        // Every outcome other than the trash turns the trash warning off first, so dimming and the
        // sprite are restored before the branch runs.
        if (dropZone != DropZone.TRASH) setTrashWarning(false);
        SessionManager app = SessionManager.instance;
        SelectionEventHandler rebinder = app.selectionEventHandler;
        NavigationDispatcher graphEditor = this.treeEditor;
        SectionHoverTracker displaceManager = layoutPreview;
        SectionSeparatorController separatorController = rowPreview;

        // Only the far-drop path below sets this, and it is what triggers the scroll animation at
        // the end.
        boolean showResult = false; // scroll to the dropped pearl?
        if (dropZone == DropZone.TRASH) {
            // canDeleteSelection(false) checks permissions silently; on refusal the drag is
            // cancelled with animation and nothing is removed.
            if (!this.canDeleteSelection(false)) {
                PearlUtils.toLogString("non-founder trying to remove collection in privacy enforced collection");
                DistantDragEditInteractor.resetSelection();
                this.cancelDrag(true);
            }
            else {
                context.view.deckView.updateTrashVisibility();
                DragState selection = editContext.dragState;
                int nodeCount;
                // A multi-selection counts the pending items, otherwise the manipulated nodes; for
                // example 3 pearls plus a collection of 8 pearls give 11, which asks for
                // confirmation.
                if (selection.hasMultipleNodes()) nodeCount = countNodes(app.selectionEventHandler.pendingItems);
                else nodeCount = DistantDragEditInteractor.countNodes(selection.manipulatedNodes);
                // Ten or more nodes ask for a confirmation first
                if (nodeCount < 10) {
                    // Under the threshold deletion is immediate: a multi-selection goes through
                    // deleteSelected with animation and saving, a single node through removeNode.
                    if (dragState.hasMultipleNodes()) {
                        deleteSelected(true, true);
                    } else {
                        graphEditor.removeNode(draggedSection, true, true);
                    }
                } else {
                    // Deletion then waits for the dialog's confirm action; no listener is passed
                    // from here.
                    confirmMultipleDelete(nodeCount, null);
                }
                separatorController.hide();
                displaceManager.show(false, null);
                // With layoutPending false, no TreeAction layout is requested after a trash drop.
                layoutPending = false;
                if (draggedSection != null) {
                    TreeNode draggedTn = ((TreeNode) draggedSection.content);
                    // Nodes flagged by needsSync start a synchronization right after the removal.
                    if (draggedTn != null && draggedTn.needsSync()) {
                        SyncManager.syncController.synchronize();
                    }
                }
            }
        }
        else if (dropZone == DropZone.DROPZONE) {
            // Restore pearl's original style
            PageNode page = PageNode.asPageNode((FollowerSectionApi) editContext.pendingAction);
            // The small style set while hovering a zone is switched off at the interactor
            // position.
            if (page != null) {
                page.setSmallStyle(false, editContext.interactor.getPosition());
            }
            // When tryLoadState returns false, the dragged node or selection is relaxed through
            // finishDrop and the status is cleared.
            if (!dropZoneHandler.tryLoadState()) {
                finishDrop();
                DistantDragEditInteractor.resetSelection();
            }
            else if (!dragState.hasMultipleNodes()) {
                // A single node resets the drag state before selectDragPath, which receives the
                // tree flag set in onDragBegin.
                dragState.reset();
                dropZoneHandler.selectDragPath(draggedSection, draggingTree);
            }
            else {
                // Every selected page is first stacked on the first item's position, then each
                // item is passed to selectDragPath, walking from the last item down to the first.
                ArrayList<ControllerNode> sections = app.selectionEventHandler.pendingItems;
                Point2 p = sections.get(0).viewState.sectionRef.getPosition();
                for (int i = sections.size() - 1; i >= 0; --i) {
                    final PageNode draggedPage = PageNode.asPageNode((FollowerSectionApi) sections.get(i).viewState.sectionRef);
                    if (draggedPage != null) draggedPage.setPosition(p.x, p.y);
                    dropZoneHandler.selectDragPath(sections.get(i), draggingTree);
                }
            }
        }
        else if (displaceManager.showingInsertion || displaceManager.showingAlternate) {
            // Insert a new empty section at the previewed place
            TaskDispatcher sectionSource = new TaskDispatcher(11, false);
            sectionSource.target = new SectionAmf();
            EmptyNode section = new EmptyNode(sectionSource);
            InteractionManager hostContext = displaceManager.context;
            VisualGraph hostGraph = hostContext.context;
            NavigationDispatcher hostNavigator = hostContext.navigator;
            ControllerNode newSection = hostGraph.createVNode(section).getOwnerNode();
            // The insertion and its row are taken together from the primary or the alternate
            // preview, depending on showingAlternate.
            PearlInsertion layoutTemplate = displaceManager.insertion;
            boolean alternate = displaceManager.showingAlternate;
            if (alternate) layoutTemplate = displaceManager.alternateInsertion;
            PearlRow columnHandler = displaceManager.nextPearl;
            if (alternate) columnHandler = displaceManager.alternateRow;
            ControllerNode column;
            if (columnHandler != null) {
                // The anchor is the pearl ending the grid row after rowIndex; with rowIndex 1 and
                // 4 columns, nextFreePos is 8, so 10 pearls give index 7 and only 6 pearls give
                // the last pearl, index 5.
                int rowIndex = layoutTemplate.rowIndex;
                int columnCount = columnHandler.columnCount();
                ArrayList<ControllerNode> rowPearls = columnHandler.rowPearls;
                if (rowPearls.size() != 0) {
                    rowIndex++;
                    int nextFreePos = rowIndex * columnCount;
                    if (nextFreePos < rowPearls.size()) {
                        nextFreePos--;
                        column = rowPearls.get(nextFreePos);
                    } else {
                        column = rowPearls.get(rowPearls.size() - 1);
                    }
                } else {
                    // An empty row falls back to its header, and a row without a header falls back
                    // to the last node of the graph's root section.
                    column = columnHandler.header;
                    if (column == null) column = ((RootSection) ((ViewState) hostGraph.nodes.primary).getOwnerNode()).getLastNode();
                }
            } else {
                column = null;
            }
            boolean appendAtLaidDown;
            // Inserting before a section head appends the new section after the root's last node,
            // and that case skips the link at the target's index below.
            if (columnHandler != null && layoutTemplate.before && columnHandler.isSectionHead()) {
                column = ((RootSection) ((ViewState) hostGraph.nodes.primary).getOwnerNode()).getLastNode();
                hostNavigator.moveAfter(newSection, column, true);
                appendAtLaidDown = false;
            } else {
                appendAtLaidDown = true;
            }
            // Inserting before any other row anchors on the last pearl of the previous row, or on
            // its header, or on the root's last node, in that order.
            if (columnHandler != null && layoutTemplate.before && !columnHandler.isSectionHead()) {
                PearlRow lastLeftColumn = columnHandler.previousRow();
                ArrayList<ControllerNode> newRowPearls = lastLeftColumn.rowPearls;
                if (newRowPearls.size() != 0) column = newRowPearls.get(newRowPearls.size() - 1);
                else {
                    column = lastLeftColumn.header;
                    if (column == null) column = ((RootSection) ((ViewState) hostGraph.nodes.primary).getOwnerNode()).getLastNode();
                }
            }
            // A multi-selection moves all pending items after the anchor, a single drag moves the
            // hover tracker's node; nothing moves when the anchor or its content is null.
            if (displaceManager.multiSelection) {
                if (column != null && column.content != null) {
                    hostNavigator.moveAllAfter(app.selectionEventHandler.pendingItems, column, true);
                }
            }
            else if (column != null && column.content != null) {
                hostNavigator.moveAfter(displaceManager.node, column, true);
            }
            // The new section is linked into the target pearl's parent at the index the target
            // holds after the move above, then linked to that parent.
            if (appendAtLaidDown) {
                ControllerNode targetPearl = displaceManager.node;
                if (targetPearl != null && (ControllerNode) targetPearl.parent != null) {
                    TreeNode targetNode = (TreeNode) targetPearl.content;
                    int curPos = targetNode.parent.children.indexOf(targetNode);
                    hostNavigator.linkNodeAtIndex(((ControllerNode) targetPearl.parent).viewState, newSection.viewState, curPos);
                    hostNavigator.linkNodeToParent(newSection.viewState, true, curPos, true);
                }
            }
            // The new section's graphic is placed at the previewed insertion position, and the
            // separator graphic used for the preview is hidden.
            Entity group = newSection.viewState.sectionRef;
            if (group != null) group.setPosition(layoutTemplate.position);
            Entity pearl = displaceManager.separator;
            if (pearl != null) pearl.setHidden(true);
            finishDrop();
        }
        else if (separatorController.visible) {
            // The anchor is the head pearl of the drop target computed at the dragged graphic's
            // position.
            ControllerNode anchor = context.treeLayout.computeDropTarget(node.getPosition()).headPearl;
            InteractionManager host = separatorController.host;
            DragState hostState = host.dragState;
            NavigationDispatcher hostNavigator = host.navigator;
            // The host's drag state decides whether the remembered section or the whole pending
            // selection is moved after the anchor.
            if (!hostState.hasMultipleNodes()) {
                hostNavigator.moveAfter(separatorController.section, anchor, true);
            } else {
                hostNavigator.moveAllAfter(app.selectionEventHandler.pendingItems, anchor, true);
            }
            Entity preview = separatorController.separatorView;
            if (preview != null) preview.setHidden(true);
            finishDrop();
        }
        else if (zoneDragSession.shouldDropIntoTree()) {
            // Both cases drop into the summary tree of the zone's target node; a single node is
            // wrapped in a one-item list first.
            ControllerNode target = ((DropTargetTracker) zoneDragSession.primary).targetNode;
            if (!dragState.hasMultipleNodes()) {
                PearlTree targetTree = ((TreeNode) target.content).asSummaryNode().tree;
                ArrayList<ControllerNode> list = new ArrayList<>();
                list.add(draggedSection);
                navigator.dropNodes(list, targetTree);
            } else {
                navigator.dropNodes(rebinder.pendingItems, ((TreeNode) target.content).asSummaryNode().tree);
            }
        }
        else if (rowDragSession.dragState.isDropAccepted()) {
            if (!dragState.hasMultipleNodes()) {
                DropController session = rowDragSession;
                VisualGraph graph = session.context;
                ControllerNode dragged = session.dragState.draggedNode;
                // The dragged page joins the deck, listed there once, as a page target does in
                // beginSuperpose.
                ((PearlDeck) graph.renderer.deck).dockPearl(PageNode.asPageNode((FollowerSectionApi) dragged.viewState.sectionRef));
                // The dragged page is also added to the renderer's items, set back to the normal
                // state and scaled to 0.55 of the zoom scale, so a zoom scale of 2 gives a scale
                // of 1.1.
                graph.renderer.addItem((TreeNode) dragged.content);
                PageNode.asPageNode((FollowerSectionApi) dragged.viewState.sectionRef).setState(incidentSectionState, false);
                dragged.viewState.sectionRef.setScale(graph.treeLayout.zoomScale * 0.55F);
                session.swallowPearls(0.001F, new SuperposeRunnable(session, 0));
            } else {
                rowDragSession.beginSuperpose();
            }
            // No layout follows a row drop.
            layoutPending = false;
        }
        else if (scrollController != null && scrollController.isDropAllowed()) {
            // Reached only when no earlier branch matched and the scroll controller accepts the
            // drop.
            scrollController.dropIntoTreeList();
        }
        else {
            boolean droppedFar = false;
            LinkRouter router = linkRouter;
            if (router != null) {
                // The drag offset is read from the interactor of the link router's host.
                Point2 offset = ((InteractionManager) router.host).interactor.getDragOffset();
                float offsetX = offset.x;
                float offsetY = offset.y;
                // Drops more than 500 px away move the pearl after the last node
                if (offsetY * offsetY + offsetX * offsetX > 500 * 500) {
                    // A far drop moves the node after the last child of the root's last node and
                    // sets showResult, so the view scrolls to it afterwards.
                    graphEditor.moveAfter(draggedSection, ((RootSection) ((ViewState) context.nodes.primary).getOwnerNode()).getLastNode().getChildList().getLast(), true);
                    editContext.relaxNode();
                    showResult = true;
                    droppedFar = true;
                }
            }
            if (!droppedFar) {
                // The plain drop anchors on the head pearl of the drop target under the dragged
                // graphic.
                ControllerNode anchor = context.treeLayout.computeDropTarget(node.getPosition()).headPearl;
                // A multi-selection moves every pending item, relaxes them all and skips the
                // layout.
                if (dragState.hasMultipleNodes()) {
                    navigator.moveAllAfter(rebinder.pendingItems, anchor, true);
                    rebinder.relaxAllSelected();
                    layoutPending = false;
                } else {
                    editContext.relaxNode();
                    // A single node is relaxed, then moved unless the scroll controller has a drag
                    // in progress that it does not accept, or the node has no content.
                    if ((scrollController == null || !scrollController.dragStarted || scrollController.isDropAllowed()) && draggedSection.content != null) {
                        navigator.moveAfter(draggedSection, anchor, true);
                    }
                }
            }
        }
        // Layout runs whenever layoutPending is still set: animated when the move region moved,
        // otherwise with a zero duration.
        final ActionQueue animator = pearlEditor.animations;
        if (layoutPending) {
            if (moveState != null && moveState.moved) {
                PearlUtils.toLogString("standard layout");
                new TreeAction(animator, pearlEditor).requestAction("DistantDragEditInteractor");
            }
            else {
                PearlUtils.toLogString("instant layout");
                TreeAction layoutAnim = new TreeAction(animator, pearlEditor);
                ((LayoutAction) layoutAnim.target).duration = 0f;
                layoutAnim.requestAction("DistantDragEditInteractor");
            }
        }
        else PearlUtils.toLogString("no layout");
        // Whenever a scroll controller exists, an ActionTask with this interactor is queued after
        // every drop, even when no layout is requested.
        if (scrollController != null) {
            new ActionTask(this, animator, 1).requestAction("DistantDragEditInteractor");
        }
        // Only far drops scroll the view to the dropped pearl's page.
        if (showResult && draggedSection != null) {
        	PageNode page = PageNode.asPageNode((FollowerSectionApi) draggedSection.viewState.sectionRef);
            new ScrollViewAnimation(SessionManager.instance.mediaManager.animations, page, draggedSection, pearlEditor).requestAction("ScrollViewAnimation");
        }
        // Ends the dragging state set by onDragBegin.
        SessionManager.instance.newAccountController.onDragFinished();
    }

    /**
     * Does nothing; the drop itself is handled in onTick.
     */
    @Override
    public final void onDragEnd() {
    }

    @Override
    public final void onDragUpdate() {
        // Runs on every move. Trees only update the scroll controller; other drags update the
        // status and trash warning, then the previews, leaving through several early returns.
        final OpacityNode draggedNode = editContext.pendingAction;
        // The scroll controller's drop target is refreshed before any early exit, for trees as
        // well.
        if (scrollController != null) scrollController.updateDropTarget();
        // Trees get no trash warning nor drop preview
        if (!((FollowerSectionApi) draggedNode).isTree()) {
            // While the unlocked handler sees the pearl inside the node bounds, only the move
            // error is shown and the zone and trash bookkeeping is skipped.
            if (!dropZoneHandler.isLocked() && dropZoneHandler.isWithinNodeBounds((FollowerSectionApi) draggedNode)) {
                showStatus(MoveErrorMessages.getErrorMessageResId((TreeMoveResult) dropZoneHandler.result));
            }
            else {
                final OpacityNode pendingNode = editContext.pendingAction;
                // The previous zone and trash states are kept so that only a transition toggles
                // the small style; checkNearEdge also updates trashWarningShown.
                final boolean wasInZone = inZone, wasShowingTrashWarning = trashWarningShown;
                final TreeManager zoneHandler = dropZoneHandler;
                inZone = zoneHandler.isWithinNodeBounds((FollowerSectionApi) pendingNode);
                // checkNearEdge always runs, so the trash warning is turned off as soon as the
                // pearl leaves the trash or enters the zone.
                final boolean nearEdge = checkNearEdge();
                // The status is cleared only when nothing else is showing: not over the trash, no
                // scroll drag, and no zone or row highlight.
                boolean clearStatus = !nearEdge && (scrollController == null || !scrollController.dragStarted) &&
                                      !((DropTargetTracker) zoneDragSession.primary).highlighted && !rowDragSession.dragState.highlighted;
                // Entering the trash checks permissions once per entry and shows the founder
                // warning when deletion is not allowed.
                if (nearEdge && !wasShowingTrashWarning) canDeleteSelection(true);
                // Inside the zone, a state that cannot load shows its error; otherwise the status
                // is cleared when the conditions above allow it.
                if (inZone && !zoneHandler.tryLoadState()) showStatus(MoveErrorMessages.getErrorMessageResId((TreeMoveResult) zoneHandler.result));
                else if (clearStatus) DistantDragEditInteractor.resetSelection();
                // newZoneStatus holds the state before this update and currentZoneStatus the state
                // now; moving from the zone straight to the trash keeps both true and leaves the
                // style unchanged.
                boolean newZoneStatus = wasInZone || wasShowingTrashWarning,
                        currentZoneStatus = inZone || nearEdge;
                if (newZoneStatus != currentZoneStatus) {
                    PearlUtils.toLogString("changing pearl style to small", currentZoneStatus);
                    final PageNode page = PageNode.asPageNode((FollowerSectionApi)
                                                        editContext.pendingAction);
                    if (page != null) {
                        page.setSmallStyle(currentZoneStatus, editContext.interactor.getPosition());
                    }
                }
            }
        
            // A refused link shows its error and stops all preview work for this move.
            if (linkRouter != null && !linkRouter.checkAccess()) {
                showStatus(MoveErrorMessages.getErrorMessageResId((TreeMoveResult) linkRouter.state));
                return;
            }
        
            // Don't handle dropping sections when scrolling columns:
            if (scrollController != null && scrollController.dragStarted) {
                // Any pending left and right drop selection and the section highlight are cleared
                // while the column scrolls.
                dragZoneHandler.setSelectedNodes(null, null);
                highlighter.highlight(null);
                return;
            }
        
            // The graphic is read again from the editor for the preview computation.
            final OpacityNode draggedPearl = editContext.pendingAction;
        
            // Cancel all the previews if the drag moved more than 500 px:
            if (linkRouter != null) {
                Point2 inputPoint = ((InteractionManager) linkRouter.host).interactor.getDragOffset();
                // The same strict 500 px test as at drop time; past it every preview is cleared,
                // so the far-drop branch of onTick is the one that applies.
                if (inputPoint.y * inputPoint.y + inputPoint.x * inputPoint.x > 500 * 500) {
                    layoutPreview.show(false, null);
                    DropTargetTracker zoneIndicator = (DropTargetTracker) zoneDragSession.primary;
                    if (zoneIndicator.visible) zoneIndicator.hide();
                    zoneIndicator.reset();
                    DropTargetTracker rowIndicator = rowDragSession.dragState;
                    if (rowIndicator.visible) rowIndicator.hide();
                    rowIndicator.reset();
                    dragZoneHandler.setSelectedNodes(null, null);
                    rowPreview.hide();
                    highlighter.highlight(null);
                    return;
                }
            }
        
            // Previews are computed only outside the node zone and away from the trash; the else
            // branch clears them.
            if (!inZone && !trashWarningShown) {
                final PearlDropTarget dropTarget = editContext.context.treeLayout.computeDropTarget(draggedPearl.getPosition());
                DragState dragState = editContext.dragState;
                ControllerNode targetNode = dropTarget.nextPearl;
                // wrapped marks a target pearl that is itself one of the manipulated nodes.
                dropTarget.wrapped = dragState.manipulatedNodes.contains(targetNode);
                SectionNode headNode = dropTarget.row.header;
                OpacityNode headGraphic;
                FollowerSection hoveredSection;
                // The highlighted section is the follower section of the target row's header
                // graphic, or null when the row has no header or graphic.
                if (headNode != null && (headGraphic = headNode.viewState.sectionRef) != null) {
                    hoveredSection = ((FollowerSectionApi) headGraphic).getFollowerSection();
                } else {
                    hoveredSection = null;
                }
                highlighter.highlight(hoveredSection);
                final GraphScroller scroll = editContext.interactor.getScroller();
                // While the view scrolls vertically, both trackers are hidden and reset instead of
                // updated with the moving target.
                boolean scrollingColumn = scroll != null && scroll.isScrolling && scroll.speed.y != 0.0F;
                if (scrollingColumn) {
                    DropTargetTracker zoneIndicator = (DropTargetTracker) zoneDragSession.primary;
                    if (zoneIndicator.visible) zoneIndicator.hide();
                    zoneIndicator.reset();
                    DropTargetTracker rowIndicator = rowDragSession.dragState;
                    if (rowIndicator.visible) rowIndicator.hide();
                    rowIndicator.reset();
                }
                else {
                    ((DropTargetTracker) zoneDragSession.primary).update(dropTarget);
                    // The zone tracker above and this row tracker each receive the same drop
                    // target.
                    rowDragSession.dragState.update(dropTarget);
                }
            
                final boolean dragFinished;
                // The separator preview is only considered when neither tracker is visible; its
                // left and right search result decides whether the insertion preview is computed.
                if (!((DropTargetTracker) zoneDragSession.primary).visible && !rowDragSession.dragState.visible) {
                    if (scrollingColumn) {
                        dragZoneHandler.setSelectedNodes(null, null);
                        dragFinished = false;
                    } else {
                        dragFinished = dragZoneHandler.findLeftRightDropNodes(((FollowerSectionApi) draggedPearl).getViewState().getOwnerNode(), dropTarget);
                    }
                    SectionSeparatorController viewGestureInteractor = rowPreview;
                    PearlRow sourceRow = viewGestureInteractor.sectionData;
                    boolean displayPreview;
                    // The separator is shown only when the dragged section was first in its
                    // unfolded start row and the target row differs, with the start row holding
                    // one pearl or a multi-selection being dragged.
                    if (sourceRow != null && viewGestureInteractor.sectionIndex == 0 && !sourceRow.isFolded()) {
                        PearlRow targetRow = dropTarget.row;
                        PearlRow currentSourceRow = viewGestureInteractor.sectionData;
                        displayPreview = targetRow != currentSourceRow && (currentSourceRow.rowPearls.size() == 1 ||
                                                                            viewGestureInteractor.host.dragState.hasMultipleNodes());
                    } else {
                        displayPreview = false;
                    }
                    viewGestureInteractor.updateSeparator(displayPreview, dropTarget);
                }
                else {
                    // A visible zone or row tracker takes precedence: the separator and neighbours
                    // are cleared and the insertion preview is skipped.
                    dragZoneHandler.setSelectedNodes(null, null);
                    rowPreview.hide();
                    dragFinished = true;
                }

                // The insertion preview is hidden whenever this move needs none.
                if (dragFinished) {
                    layoutPreview.show(false, null);
                    return;
                }
                SectionHoverTracker displaceManager = layoutPreview;
                // The hover tracker's multi-selection flag follows its own editor's drag state on
                // every move.
                boolean multiSelection = displaceManager.context.dragState.hasMultipleNodes();
                if (multiSelection != displaceManager.multiSelection) displaceManager.multiSelection = multiSelection;
                // An empty section head row gives its place to the next row
                PearlRow targetRow = dropTarget.row;
                // For example, if row 4 is an empty section head, row 5 is used, and the last row
                // gives null.
                if (targetRow.isSectionHead() && targetRow.rowPearls.size() == 0) {
                    PearlLayout layout = targetRow.layout;
                    int position = targetRow.index + 1;
                    if (position < layout.rows.size() && position >= 0) targetRow = layout.rows.get(position);
                    else targetRow = null;
                }
                // lastPearl always receives the previous nextPearl, then nextPearl takes the
                // target row.
                if (targetRow != (displaceManager.lastPearl = displaceManager.nextPearl)) displaceManager.nextPearl = targetRow;
                PearlRow row = displaceManager.nextPearl;
                boolean canInsert;
                if (row != null) {
                    PearlRow selectedRow = displaceManager.startPearl;
                    // With no known start row, an insertion is only possible into a row that has
                    // pearls.
                    if (selectedRow == null) canInsert = row.rowPearls.size() != 0;
                    else {
                        boolean selectedIsSectionHead = selectedRow.isSectionHead();
                        boolean selectedIsAlone = displaceManager.startPearl.rowPearls.size() == 1 ||
                                                  displaceManager.multiSelection && displaceManager.node == displaceManager.startPearl.rowPearls.get(0);
                        // Insertion is refused when the hovered row is empty, or when a lone pearl
                        // of a non-head row hovers the last grid row of the row just before its
                        // own. One case escapes that rule: a lone pearl at index 0 of its own
                        // section-head row hovering that same row.
                        canInsert = !((!selectedIsAlone || !selectedIsSectionHead || displaceManager.dropIndex != 0 ||
                                       displaceManager.nextPearl != displaceManager.startPearl) &&
                                      (selectedIsAlone && !selectedIsSectionHead &&
                                       displaceManager.startPearl.previousRow() != null &&
                                       displaceManager.startPearl.previousRow() == displaceManager.nextPearl &&
                                       dropTarget.rowIndex == displaceManager.startPearl.previousRow().rowCount() - 1 ||
                                       displaceManager.nextPearl.rowPearls.size() == 0));
                    }
                } else {
                    canInsert = false;
                }
                // A refused insertion hides the preview; nothing else is computed for this move.
                if (!canInsert) {
                    displaceManager.show(false, null);
                }
                else {
                    // All the geometry below uses the media manager's layout and the absolute
                    // position of the dragged node's graphic.
                    Point2 dragPosition = displaceManager.node.viewState.sectionRef.getAbsolutePosition();
                    PearlRow srcRow = displaceManager.nextPearl;
                    PearlRow dstRow = displaceManager.startPearl;
                    int dstColPos = displaceManager.dropIndex;
                    boolean linkRouterSectionExpand = displaceManager.multiSelection;
                    VisualGraph graph = SessionManager.instance.mediaManager;
                    PearlLayout idxLayout = graph.treeLayout;
                    // dragVerticalPos minus a y coordinate is how every vertical comparison below
                    // is measured.
                    float dragVerticalPos = graph.view.getScale().y;
                    int maxColumns = idxLayout.viewWidth();
                    float rowHeightUnscaled = idxLayout.pearlHeightFor(maxColumns);
                    // The column count comes from the view width and the pearl height computed for
                    // it.
                    final int COLUMNS_PER_ROW = PearlLayout.columnCountFor(maxColumns, rowHeightUnscaled);
                    // A column is 1.13 pearl heights wide and the top step is 0.065 pearl heights;
                    // a pearl height of 100 gives 113 and 6.5.
                    final float COLUMN_WIDTH = rowHeightUnscaled * 1.13F;
                    final float TOP_STEP_HEIGHT = 0.13F * rowHeightUnscaled * 0.5F;

                    // srcRange is the grid cell of the drag position inside the hovered row; a
                    // negative row is clamped to the first grid row.
                    FragmentHost srcRange = idxLayout.gridPositionAt(dragPosition, srcRow);
                    ArrayList<ControllerNode> srcRowPearls = srcRow.rowPearls;
                    int column = srcRange.column;
                    if (srcRange.row < 0) srcRange.row = 0;
                    // previous row:
                    PearlRow srcRowUp = srcRow.previousRow();
                    // next row:
                    PearlLayout parent = srcRow.layout;
                    // The next row is the following entry of the layout's row list, or null past
                    // the end.
                    int position = srcRow.index + 1;
                    PearlRow nextRow;
                    if (position < parent.rows.size() && position >= 0) nextRow = parent.rows.get(position);
                    else nextRow = null;
                    // lastRange is the grid cell of the row's last pearl and dstRange the cell at
                    // the drag's start index.
                    FragmentHost lastRange = idxLayout.gridPositionOf(srcRowPearls.size() - 1);
                    FragmentHost previousRange = idxLayout.gridPositionOf(dstColPos - 1);
                    int previousColumn = previousRange.column;
                    FragmentHost dstRange = idxLayout.gridPositionOf(dstColPos);
                    boolean isNextRowEmpty = PearlInsertion.isNextRowEmpty(dropTarget.rowIndex, srcRow, dstRow, dstColPos, linkRouterSectionExpand, nextRow, dstRange);
                    // The target is a head when the start row is a section head holding only the
                    // dragged pearl, or a multi-selection starting at index 0.
                    boolean isTargetHead = dstRow != null && dstRow.isSectionHead() && (dstRow.rowPearls.size() == 1 || linkRouterSectionExpand && dstColPos == 0);
                    PearlUtils.toLogString("RR: DEBUG isNextRowEmpty =", isNextRowEmpty);
                    boolean showSectionEndTail;
                    boolean showMergeIndicator;
                    // The row-top case applies only in the first grid row of the hovered row, and
                    // only when the row above is missing, has pearls, is a head, or the hovered
                    // row itself is a head.
                    if (srcRange.row == 0 && (srcRowUp == null || srcRowUp.rowPearls.size() > 0 || srcRowUp.isSectionHead() || srcRow.isSectionHead())) {
                        // With no pearl row directly above, the marker sits half a pearl plus 1
                        // above the row top, one step higher for folded or head rows, then a
                        // quarter pearl higher.
                        if (srcRowUp == null || srcRowUp.rowPearls.size() == 0 || srcRowUp.isSectionHead() || srcRow.isSectionHead()) {
                            float nextRowPos = srcRow.top - rowHeightUnscaled * 0.5F - 1.0F;
                            float stepPos = srcRow.isFolded() || srcRow.isSectionHead() ? nextRowPos - TOP_STEP_HEIGHT : nextRowPos;
                            float selectionLineMarker = rowHeightUnscaled * 0.25F;
                            float markerPos = stepPos - selectionLineMarker;
                            // For example, a head row with top 500 and pearl height 100 gives 449,
                            // then 442.5 and a marker at 417.5, hit within 25 units.
                            if (Math.abs(dragVerticalPos - dragPosition.y - markerPos) < selectionLineMarker) {
                                // headRowCount is the number of pearls in the last grid row of the
                                // row above; with 4 columns, 10 pearls give 2, 8 pearls give 4,
                                // and an empty or missing row gives 0.
                                int headRowCount;
                                if (srcRowUp != null) {
                                    PearlLayout upLayout = srcRowUp.layout;
                                    headRowCount = upLayout.columnCount(upLayout.viewWidth(), upLayout.host.treeLayout.zoomRatio());
                                    ArrayList<ControllerNode> upPearls = srcRowUp.rowPearls;
                                    if (upPearls.size() != 0) {
                                        int remainder = upPearls.size() % headRowCount;
                                        if (remainder != 0) {
                                            headRowCount = remainder;
                                        }
                                    } else {
                                        headRowCount = 0;
                                    }
                                } else {
                                    headRowCount = 0;
                                }
                                // Dropping back into the row above uses the column just before the
                                // start index; otherwise the last grid row of the row above is
                                // used.
                                int upCount = dstRow == srcRowUp ? previousColumn + 1 : headRowCount;
                                int lastRowCount = srcRow.getLastRowColumnCount();
                                // The indicator is shown only if the wider of the two counts, at
                                // least 1, fits at the drag's x position.
                                showMergeIndicator = PearlInsertion.fits(Math.max(1,
                                        Math.max(upCount, dstRow == srcRow && previousRange.row == 0 && (srcRowUp != null || linkRouterSectionExpand) ? previousColumn + 1 : lastRowCount)),
                                        dragPosition.x);
                                // The tail flag is set even when the indicator does not fit, and
                                // it later selects the before case.
                                showSectionEndTail = true;
                            } else {
                                showMergeIndicator = false;
                                showSectionEndTail = false;
                            }
                        }
                        else if (Math.abs(dragVerticalPos - dragPosition.y - srcRow.top) < rowHeightUnscaled * 0.1666F) {
                            // Between two ordinary rows, a drag within a sixth of a pearl height
                            // of the row top tests the fit against the last grid row of the row
                            // above.
                            showMergeIndicator = PearlInsertion.fits(PearlInsertion.getZoneColumnCount(srcRowUp.rowCount() - 1,
                                                            dstRange, srcRowUp, srcRow, dstRow, linkRouterSectionExpand),
                                                         dragPosition.x);
                            showSectionEndTail = true;
                        }
                        else {
                            showMergeIndicator = false;
                            showSectionEndTail = false;
                        }
                    }
                    else {
                        showMergeIndicator = false;
                        showSectionEndTail = false;
                    }
                    // insertRow stays 0 whenever no band is hit.
                    int currentRow = dropTarget.rowIndex;
                    int insertRow;
                    int overflownTailSize;
                    if (isNextRowEmpty) {
                        // When the next row is empty, the band sits under the previous grid row.
                        if (currentRow > 0) currentRow--;
                        PearlUtils.toLogString("RR: DEBUG overflownInterRow =", currentRow);
                        // For a pearl height of 100 and pearlTop 300, the marker is 50 + 300 + 6.5
                        // + 1 + 25 = 382.5, hit within 25 units.
                        float selectionLineMarker = rowHeightUnscaled * 0.5F + srcRow.pearlTop(currentRow) + TOP_STEP_HEIGHT + 1.0F;
                        float selectionLineMarker_2 = rowHeightUnscaled * 0.25F;
                        float markerPos = selectionLineMarker + selectionLineMarker_2;
                        boolean isNextSegmentEmpty;
                        if (dstRow != null && dstRow.isSectionHead()) {
                            PearlLayout parent1 = dstRow.layout;
                            int position1 = dstRow.index + 1;
                            isNextSegmentEmpty = (position1 < parent1.rows.size() && position1 >= 0 ? parent1.rows.get(position1) : null) == null;
                        } else {
                            isNextSegmentEmpty = false;
                        }
                        // A head target with no following row, at grid row 0, lifts the marker one
                        // column width and counts one overflowing tail row.
                        if (isNextSegmentEmpty && currentRow == 0 && (dstRow != null && dstRow.rowPearls.size() == 1 || linkRouterSectionExpand && dstColPos == 0)) {
                            markerPos -= COLUMN_WIDTH;
                            overflownTailSize = 1;
                        } else {
                            overflownTailSize = 0;
                        }
                        // Inside the band, an overflowing tail uses the full column count of the
                        // row; the indicator for a head target also needs the next row to be
                        // missing or empty.
                        if (Math.abs(dragVerticalPos - dragPosition.y - markerPos) < selectionLineMarker_2) {
                            PearlUtils.toLogString("RR: DEBUG insertingMiddle!");
                            int head;
                            if (overflownTailSize != 0) {
                                head = srcRow.columnCount();
                            } else {
                                head = PearlInsertion.getZoneColumnCount(currentRow, dstRange, srcRow, nextRow, dstRow, linkRouterSectionExpand);
                            }
                            PearlUtils.toLogString("RR: DEBUG zoneColCount =", head);
                            showMergeIndicator = PearlInsertion.fits(head, dragPosition.x) &&
                                              (isTargetHead && (nextRow == null || nextRow.rowPearls.size() == 0) || !isTargetHead);
                            insertRow = currentRow;
                            showSectionEndTail = false;
                        } else {
                            showMergeIndicator = false;
                            // Outside the band the tail flag keeps its value from the row-top
                            // test, while the indicator is turned off.
                            insertRow = 0;
                        }
                    }
                    else {
                        // A head target dropped back in its own row is tested against the last
                        // grid row of that row.
                        if (isTargetHead && dstRow == srcRow) {
                            if (dstRow != null) currentRow = dstRow.rowCount() - 1;
                            else currentRow = 0;
                        }
                        // The ordinary case tests within a sixth of a pearl height of the current
                        // grid row's top.
                        if (Math.abs(dragVerticalPos - dragPosition.y - srcRow.pearlTop(currentRow)) < rowHeightUnscaled * 0.1666F) {
                            int head = PearlInsertion.getZoneColumnCount(currentRow, dstRange, srcRow, nextRow, dstRow, linkRouterSectionExpand);
                            // When the following grid row is empty, the column count passed to
                            // fits is forced to 0.
                            if (PearlInsertion.isNextRowEmpty(currentRow + 1, srcRow, dstRow, dstColPos, linkRouterSectionExpand,
                                                   nextRow, dstRange)) head = 0;
                            PearlUtils.toLogString("RR: DEBUG zoneColCount =", head);
                            showMergeIndicator = PearlInsertion.fits(head, dragPosition.x);
                            insertRow = currentRow;
                            overflownTailSize = 0;
                            showSectionEndTail = false;
                        } else {
                            overflownTailSize = 0;
                            insertRow = 0;
                        }
                    }
                    // rowIndex is recorded before any later change to insertRow; bounds and
                    // position are only filled in when the indicator shows.
                    PearlInsertion insertion = new PearlInsertion();
                    insertion.rowIndex = insertRow;
                    if (showMergeIndicator) {
                        insertion.visible = true;
                        insertion.before = showSectionEndTail;
                        PearlUtils.toLogString("RR: DEBUG insertBefore=", showSectionEndTail);
                        float separatorY;
                        // The before case takes its previous pearl from the same column of the
                        // last grid row above.
                        if (showSectionEndTail) {
                            insertion.section = null;
                            ControllerNode previous;
                            if (srcRowUp != null) {
                                PearlLayout upLayout = srcRowUp.layout;
                                ArrayList<ControllerNode> upPearls = srcRowUp.rowPearls;
                                if (upPearls.size() > 0) {
                                    int columns = upLayout.columnCount(upLayout.viewWidth(), upLayout.host.treeLayout.zoomRatio());
                                    // With 4 columns, 10 pearls and column 1, (9 / 4) * 4 + 1
                                    // gives index 9; column 2 gives 10, which is out of range, so
                                    // previous is null.
                                    int previousIndex = (upPearls.size() - 1) / columns * columns + column;
                                    if (previousIndex < upPearls.size()) {
                                        previous = upPearls.get(previousIndex);
                                    } else {
                                        previous = null;
                                    }
                                } else {
                                    previous = null;
                                }
                            } else {
                                previous = null;
                            }
                            insertion.previous = previous;
                            // A folded row has no next pearl; otherwise it is the pearl in the
                            // same column of the first grid row.
                            if (srcRow.isFolded()) {
                                insertion.next = null;
                            } else {
                                insertion.next = column < srcRowPearls.size() ? srcRowPearls.get(column) : null;
                            }
                            float rowTop = srcRow.top;
                            // Folded rows raise the separator by 0.75 steps plus 1, and head rows
                            // add one step.
                            if (srcRow.isFolded()) {
                                separatorY = rowTop - (0.75F * TOP_STEP_HEIGHT + 1.0F);
                            } else {
                                separatorY = rowTop - 0.0F;
                            }
                            if (srcRow.isSectionHead()) {
                                separatorY += TOP_STEP_HEIGHT;
                            }
                        }
                        else {
                            PearlUtils.toLogString("RR: DEBUG insertInOrAfter!");
                            // The previous pearl sits at grid row insertRow and the drag column;
                            // with 4 columns, row 1 and column 2, that is index 6.
                            insertion.previous = srcRow.pearlAt(insertRow * COLUMNS_PER_ROW + column);
                            if (nextRow != null) {
                                // The section is left null when inserting in the last grid row or
                                // before an empty next row; otherwise it is the follower section
                                // of the row's header.
                                if (lastRange.row == currentRow) insertion.section = null;
                                else if (isNextRowEmpty) insertion.section = null;
                                else {
                                    SectionNode head = srcRow.header;
                                    insertion.section = head != null ? ((FollowerSectionApi) head.viewState.sectionRef).getFollowerSection() : null;
                                }
                                // The next pearl is the one directly below; on the last grid row
                                // it is the same column of the next row, unless that row is
                                // folded.
                                int nextIndex = (insertRow + 1) * COLUMNS_PER_ROW + column;
                                if (nextIndex < srcRowPearls.size()) {
                                    insertion.next = srcRow.pearlAt(nextIndex);
                                }
                                else if (insertRow == srcRow.rowCount() - 1) {
                                    if (nextRow.isFolded()) {
                                        insertion.next = null;
                                    } else {
                                        ArrayList<ControllerNode> nextRowPearls = nextRow.rowPearls;
                                        insertion.next = column < nextRowPearls.size() ? nextRowPearls.get(column) : null;
                                    }
                                }
                                else insertion.next = null;
                            }
                            else {
                                // With no next row, the increment only affects the index of the
                                // next pearl, since insertion.rowIndex was already set.
                                insertRow++;
                                int nextIndex = insertRow * COLUMNS_PER_ROW + column;
                                if (nextIndex < srcRowPearls.size()) {
                                    insertion.next = srcRow.pearlAt(nextIndex);
                                }
                                insertion.section = null;
                            }
                            // The bottom is raised one column width per grid row between the
                            // current one and the last; with bottom 800, rows 1 and 3 and a width
                            // of 113, it is 574, and the separator 567.5.
                            float rowBottom = srcRow.bottom - (lastRange.row - currentRow + overflownTailSize) * COLUMN_WIDTH;
                            // Inserting into the last grid row of a row before a folded row raises
                            // the separator by an extra 0.75 steps.
                            if (nextRow != null && nextRow.isFolded()) {
                                if (lastRange.row == currentRow) {
                                    PearlUtils.toLogString("RR: DEBUG inserting into last row!!");
                                    separatorY = rowBottom - (0.75F * TOP_STEP_HEIGHT + TOP_STEP_HEIGHT);
                                }
                                else separatorY = rowBottom - TOP_STEP_HEIGHT;
                            }
                            else {
                                if (lastRange.row == currentRow) PearlUtils.toLogString("RR: DEBUG inserting into last row!!");
                                separatorY = rowBottom - TOP_STEP_HEIGHT;
                            }
                        }
                        PearlUtils.toLogString("RR: DEBUG separatorY =", separatorY);

                        // The line starts at column times width plus the side margin; column 2,
                        // width 113 and margin 10 give 236.
                        final float innerX = column * COLUMN_WIDTH + idxLayout.sideMargin();
                        final float innerY = dragVerticalPos - Math.round(separatorY);
                        // The bounds have a zero height and are one pearl height wide.
                        insertion.bounds = new Rectangle(innerX, innerY, rowHeightUnscaled, 0.0F);

                        final float centerX = idxLayout.sideMargin();
                        final float centerY = dragVerticalPos - Math.round(separatorY);
                        // The position uses the side margin alone, with the same rounded y as the
                        // bounds.
                        insertion.position = new Point2(centerX, centerY);
                    }
                    // Shows the insertion when it is visible, and hides the preview otherwise.
                    displaceManager.show(insertion.visible, insertion);
                }
                SectionHoverTracker hightlightManager = layoutPreview;
                // A shown insertion hides the zone, row and separator previews and highlights the
                // insertion's section instead.
                boolean draw = hightlightManager.showingInsertion || hightlightManager.showingAlternate;
                if (draw) {
                    DropTargetTracker zoneIndicator = (DropTargetTracker) zoneDragSession.primary;
                    if (zoneIndicator.visible) zoneIndicator.hide();
                    zoneIndicator.reset();
                    DropTargetTracker rowIndicator = rowDragSession.dragState;
                    if (rowIndicator.visible) rowIndicator.hide();
                    rowIndicator.reset();
                    dragZoneHandler.setSelectedNodes(null, null);
                    rowPreview.hide();
                    highlighter.highlight(layoutPreview.insertion.section);
                    return;
                }
            }
            else {
                // In a drop zone or over the trash: no insertion preview.
                highlighter.highlight(null);
                // The same clearing is done as for an insertion, but the highlight is null.
                layoutPreview.show(false, null);
                DropTargetTracker zoneIndicator = (DropTargetTracker) zoneDragSession.primary;
                if (zoneIndicator.visible) zoneIndicator.hide();
                zoneIndicator.reset();
                DropTargetTracker rowIndicator = rowDragSession.dragState;
                if (rowIndicator.visible) rowIndicator.hide();
                rowIndicator.reset();
                dragZoneHandler.setSelectedNodes(null, null);
                rowPreview.hide();
            }
        }
    }

    @Override
    public final void onDragStart(DragRegion region) {
        // Stored unchanged for onTick, which reads its moved flag.
        moveState = region;
    }

    /**
     * Initializes the drag session for pearl dropping
     * */
    @Override
    public final void onDragBegin() {
        // The order matters: the drag state starts on the owner node first, then the scroll
        // controller, the new sessions, the first neighbour search or link router, and finally the
        // starting row of each preview.
        PearlUtils.toLogString("dragBegin");
        final InteractionManager editContext = this.editContext;
        final OpacityNode draggedNode = editContext.pendingAction;
        final ControllerNode draggedSectionGestureInteractor;
        // The tree flag is fixed for the whole drag and read by onTick.
        draggingTree = ((FollowerSectionApi) draggedNode).isTree();
        draggedSectionGestureInteractor = ((FollowerSectionApi) draggedNode).getViewState().getOwnerNode();
        final DragState dragState = editContext.dragState; dragState.start(draggedSectionGestureInteractor);
        
        if (scrollController != null) {
            if (PageNode.asPageNode((FollowerSectionApi) draggedNode) != null)
                scrollController.onDragBeginWithNode(PageNode.asPageNode((FollowerSectionApi) draggedNode));
        }
        final VisualGraph context;
        // Fresh sessions per drag all share pearlEditor and the dragged owner node, so no state
        // carries over from the previous drag.
        dragZoneHandler = new TreeManager(context = pearlEditor);
        zoneDragSession = new TaskDispatcher2(context, draggedSectionGestureInteractor);
        rowDragSession = new DropController(context, draggedSectionGestureInteractor);
        // Non-tree drags search their neighbours immediately; tree drags get a link router
        // instead.
        if (!((FollowerSectionApi) draggedNode).isTree()) {
            PearlLayout layout = editContext.context.treeLayout;
            PearlDropTarget dropTarget = layout.computeDropTarget(draggedNode.getPosition());
            dragZoneHandler.findLeftRightDropNodes(draggedSectionGestureInteractor, dropTarget);
        }
        else {
            // The router starts with an OK state and with this drag's editor as host.
            LinkRouter routeMaker = new LinkRouter();
            routeMaker.state = TreeMoveResult.OK;
            routeMaker.host = editContext;
            SessionManager app = SessionManager.instance;
            PearlTree collection = app.eventBus.getCurrentPage();
            NavigationEntry navInfo = app.eventBus.description;
            // Access is initialized only when the current navigation entry is a tree and the
            // current page's tree exists and isAuthor returns true.
            routeMaker.initialized = navInfo != null && navInfo.isTree() && collection != null && collection.isAuthor();
            linkRouter = routeMaker;
        }
        SectionHoverTracker hightlightMgr = layoutPreview;
        // The hover tracker starts from the row containing the dragged node and its index there;
        // when no row contains it, dropIndex keeps its previous value.
        hightlightMgr.node = draggedSectionGestureInteractor;
        PearlRow hoverRow = hightlightMgr.context.context.treeLayout.findRowContaining(draggedSectionGestureInteractor);
        hightlightMgr.startPearl = hoverRow;
        if (hoverRow != null) hightlightMgr.dropIndex = hoverRow.rowPearls.indexOf(draggedSectionGestureInteractor);
        SectionSeparatorController viewer = rowPreview;
        viewer.section = draggedSectionGestureInteractor;
        // The separator controller looks up the same row through its own host, keeping the index
        // likewise.
        PearlRow separatorRow = viewer.host.context.treeLayout.findRowContaining(draggedSectionGestureInteractor);
        viewer.sectionData = separatorRow;
        if (separatorRow != null) viewer.sectionIndex = separatorRow.rowPearls.indexOf(draggedSectionGestureInteractor);

        // Paired with onDragFinished, called at the end of onTick.
        SessionManager.instance.newAccountController.setDragging(true);
    }

    /** Checks that every dragged node may be deleted by the user.
     *  @param showWarning whether to show a status message when one may not
     */
    public final boolean canDeleteSelection(boolean showWarning) {
        // Returns false at the first blocked node and true when none is blocked, including for an
        // empty selection.
        final InteractionManager editContext = this.editContext;
        for (Iterator<?> iterator = (editContext.dragState.hasMultipleNodes() ? SessionManager.instance.selectionEventHandler.pendingItems
                : Arrays.asList(new ControllerNode[]{((FollowerSectionApi) editContext.pendingAction).getViewState().getOwnerNode()}))
                .iterator(); iterator.hasNext();) {
            ControllerNode draggedItem = (ControllerNode) iterator.next();
            TreeNode node = (TreeNode) draggedItem.content;
            // The node's parent must be a SpaceProvider; its tree decides the privacy rule.
            PearlTree collection = ((SpaceProvider) node.parent).getTree();
            // A node is blocked only when all three hold: privacy is enforced, the current user is
            // not the founder, and the policy refuses deletion.
            if (collection.isPrivacyEnforced() && !collection.getCollaboration().currentUserRole.isFounder() && !ActionPolicy.canDeleteNode(node)) {
                if (showWarning)
                    DistantDragEditInteractor.showStatus(MoveErrorMessages.getErrorMessageResId(TreeMoveResult.CANNOT_DELETE_TREE_IF_NOT_FOUNDER));
                return false;
            }
        }
        return true;
    }

    /** Deletes every selected node, the last ones first, and clears the selection. */
    public final void deleteSelected(boolean animate, boolean save) {
        // Deletion goes from the last item to the first, and only item 0 is animated.
        ArrayList<ControllerNode> selection = SessionManager.instance.selectionEventHandler.pendingItems;
        for (int i = selection.size() - 1; i >= 0; i--) {
            ControllerNode draggedSection = selection.get(i);
            boolean animateThis = i == 0 && animate;
            treeEditor.removeNode(draggedSection, animateThis, save);
        }
        // pendingItems is null afterwards, so anything reading the selection later finds none.
        SessionManager.instance.selectionEventHandler.pendingItems = null;
    }

    /** Asks the user to confirm the deletion of the dragged nodes.
     *  @param count              the number of dragged nodes
     *  @param userListener      the listener given to the confirmation action, may be null
     */
    public final void confirmMultipleDelete(int count, Runnable userListener) {
        // Builds counts for three kinds of nodes and shows a confirmation whose action carries
        // this interactor, the dragged node, the listener and the multi-selection flag.
        PearlUtils.toLogString("multiple delete:", count, "nodes");
        final InteractionManager editContext = this.editContext;
        DragState dragState = editContext.dragState;
        final OpacityNode dragged = editContext.pendingAction;
        // Without a dragged graphic the error is reported and the drag is cancelled instead of
        // asking.
        if (dragged == null) {
            CrashReporter.reportError("trying to delete multiple pearls with null dragged pearl");
            cancelDrag(true);
            return;
        }
        final ControllerNode selectedNode = ((FollowerSectionApi) dragged).getViewState().getOwnerNode();
        SessionManager app = SessionManager.instance;
        BaseFragmentActivity context = app.currentActivity;

        ArrayList<ControllerNode> listenedPearls = new ArrayList<>();
        // A multi-selection uses the pending list itself; a single drag uses a one-item list.
        if (dragState.hasMultipleNodes()) listenedPearls = app.selectionEventHandler.pendingItems;
        else listenedPearls.add(((FollowerSectionApi) editContext.pendingAction).getViewState().getOwnerNode());
        // userCollectionCount sums the size of collectNotes over the hierarchy of each summary
        // node's tree, group nodes excepted.
        int userCollectionCount = 0;
        for (ControllerNode pearl : listenedPearls) {
            final TreeNode tn = (TreeNode) pearl.content;
            if (tn.asSummaryNode() != null && tn.asGroupNode() == null) {
                final PearlTree collection = tn.asSummaryNode().tree;
                if (collection != null) userCollectionCount += collection.getHierarchy()
                    .collectNotes(true, true, false).size();
            }
        }
        
        // Count the nodes of the hierarchy that belong to other trees
        int virtualNodeCount = 0;
        // Only collections with an active collaboration and a founder are walked; others add 0.
        for (ControllerNode draggedPearl : listenedPearls) {
            final TreeNode tn = (TreeNode) draggedPearl.content;
            if (tn.asSummaryNode() != null && tn.asGroupNode() == null) {
                final PearlTree collection = tn.asSummaryNode().tree;
                int foreignCount;
                if (collection != null && collection.getCollaboration() != null && collection.getCollaboration().isActive() &&
                        collection.getCollaboration().founder != null) {
                    final TreeHierarchyNode originalJitTreeModel = collection.getHierarchy();
                    final NodeId operationId = originalJitTreeModel.node.getTreeId();
                    // A breadth-first walk: children of the same tree are queued, and children of
                    // other trees that are not excluded are counted without being walked.
                    LinkedList<TreeHierarchyNode> pending = new LinkedList<>();
                    pending.add(originalJitTreeModel);
                    foreignCount = 0;
                    int iterations = 0;
                    while (pending.size() > 0) {
                        // More than 150000 visited nodes throw an Error instead of looping
                        // forever.
                        if (++iterations > 150000) {
                            throw new Error("Infinite loop in hierarchy of " + originalJitTreeModel.node);
                        }
                        TreeHierarchyNode currentNode = pending.get(0);
                        pending.remove(0);
                        ArrayList<?> children = currentNode.children;
                        if (children != null) {
                            int childCount = children.size();
                            int i = 0;
                            while (i < childCount) {
                                TreeHierarchyNode child = (TreeHierarchyNode) children.get(i);
                                i++;
                                if (operationId != null && operationId.equals(child.node.getTreeId())) {
                                    pending.add(child);
                                } else if (!child.excluded) {
                                    foreignCount++;
                                }
                            }
                        }
                    }
                } else {
                    foreignCount = 0;
                }
                virtualNodeCount += foreignCount;
            }
            else if (tn.asGroupNode() != null) virtualNodeCount++;
        }
        // The flag is read at confirmation time and given to the confirm action.
        boolean currentlySelected = dragState.hasMultipleNodes();
        TaskDispatcher2 confirmAction = new TaskDispatcher2(3, this, selectedNode, userListener, currentlySelected);
        Resources resources = context.getResources();
        // For example 12 dragged, 2 virtual and 5 collection nodes leave 5 others.
        int otherCount = count - virtualNodeCount - userCollectionCount;
        String otherText = null;
        String virtualText;
        // Each non-zero count becomes a quantity string; a zero count gives null and drops that
        // part from the message.
        if (virtualNodeCount == 0) {
            virtualText = null;
        } else {
            virtualText = DrawableUtils.formatQuantity(context, virtualNodeCount, 2131492880);
        }
        String collectionText;
        if (userCollectionCount == 0) {
            collectionText = null;
        } else {
            collectionText = DrawableUtils.formatQuantity(context, userCollectionCount, 2131492881);
        }
        if (otherCount != 0) {
            otherText = DrawableUtils.formatQuantity(context, otherCount, 2131492879);
        }
        // The message resource is chosen by which of the three texts exist, from all three down to
        // the others alone.
        ConfirmDialog sureToDelete = ConfirmDialog.create(
                virtualText != null && collectionText != null && otherText != null ? resources.getString(2131624792, virtualText, collectionText, otherText)
                : virtualText != null && collectionText != null ? resources.getString(2131624791, virtualText, collectionText)
                : virtualText != null && otherText != null ? resources.getString(2131624790, virtualText, otherText)
                : collectionText != null && otherText != null ? resources.getString(2131624794, collectionText, otherText)
                : virtualText != null ? resources.getString(2131624789, virtualText)
                : collectionText != null ? resources.getString(2131624793, collectionText) : resources.getString(2131624788, otherText),
                context.getResources().getString(2131624787), context.getResources().getString(2131624786), confirmAction);
        // The action is called on cancel too, so it runs whichever button closes the dialog.
        sureToDelete.callbackOnCancel = true;
        sureToDelete.show(context.k(), "DistantDragEditInteractor");
    }

    /** Updates the trash warning according to the position of the dragged pearl.
     *  @return true iff the dragged pearl is over the trash
     */
    public final boolean checkNearEdge() {
        // Never true while inZone or for a tree, and always synced into the warning through
        // setTrashWarning.
        final OpacityNode node = editContext.pendingAction;
        final boolean isNearEdge = !inZone &&
                                   DistantDragEditInteractor.isPearlNearEdge(pearlEditor, (FollowerSectionApi) node) &&
                                   !((FollowerSectionApi) node).isTree();
        setTrashWarning(isNearEdge);
        return isNearEdge;
    }

    /** Relaxes the dragged node, or the whole selection. */
    public final void finishDrop() {
        // A single drag relaxes only the dragged node; a multi-selection relaxes every selected
        // node.
        final SelectionEventHandler manager = SessionManager.instance.selectionEventHandler;
        InteractionManager dragListener = this.editContext;
        if (!dragListener.dragState.hasMultipleNodes()) {
            dragListener.relaxNode();
            return;
        }
        manager.relaxAllSelected();
    }

    /** Restores the dragged pearl when the drop is cancelled.
     *  @param showAnim whether to relax the dragged nodes and lay out the graph
     */
    public final void cancelDrag(boolean showAnim) {
        // Undoes the drag visuals of the graphic owned by the dragged node's controller.
        final InteractionManager dragListener = this.editContext;
        DeckView dribbleTouchListener = dragListener.context.view.deckView;
        SessionManager app = SessionManager.instance;
        // The graphic is the one of the holder's controller node of pendingAction.
        OpacityNode dragged = ((FollowerSectionApi) dragListener.pendingAction).getViewState().getOwnerNode().viewState.sectionRef;
        boolean isSection = dragged instanceof FollowerSection;
        // Sections are relaxed like a multi-selection.
        boolean relaxAll = dragListener.dragState.hasMultipleNodes() || isSection;
        // A section stops interacting and is undimmed; any other graphic is treated as a page,
        // undimmed and set back to normal size.
        if (isSection) {
            FollowerSection section = FollowerSection.asFollowerSection((FollowerSectionApi) dragged);
            section.setInteracting(false, true);
            DistantDragEditInteractor.setDragVisualState(dribbleTouchListener, section, false);
        }
        else {
            final PageNode page = PageNode.asPageNode((FollowerSectionApi) dragged);
            DistantDragEditInteractor.setDragVisualState(dribbleTouchListener, page, false);
            page.setSmallStyle(false, dragListener.interactor.getPosition());
        }
        // Without animation only the visual state is restored.
        if (showAnim) {
            // The relax-all path returns without requesting a layout.
            if (relaxAll) {
                app.selectionEventHandler.relaxAllSelected();
                return;
            }
            // A single page is relaxed and followed by an animated TreeAction layout.
            dragListener.relaxNode();
            final VisualGraph pearlEditor = this.pearlEditor;
            final ActionQueue animator = pearlEditor.animations;
            new TreeAction(animator, pearlEditor).requestAction("DistantDragEditInteractor");
        }
    }

// *************************************************************
// *************************** HELPERS *************************
// *************************************************************
    
    /** Turns on or off the trash warning state, only if {@link #trashWarningShown}
     *  does not match {@code showing}.
     *  @param showing the new warning state
     */
    public final void setTrashWarning(boolean showing) {
        // Nothing happens when the state is unchanged, so repeated calls during a drag do not
        // restart the visuals.
        if (trashWarningShown != showing) {
            PearlUtils.toLogString("showTrashWarning", showing);
            trashWarningShown = showing;
            // The stored state is the requested one, while the visuals are only turned on when
            // C_2.H() also returns true.
            showing = showing && C_2.H();
            final InteractionManager dragListener = this.editContext;
            // The graphic passed is the one owned by the dragged node's controller, as in
            // cancelDrag.
            DistantDragEditInteractor.setDragVisualState(dragListener.context.view.deckView,
                                                (FollowerSectionApi) ((FollowerSectionApi) dragListener.pendingAction).getViewState().getOwnerNode().viewState.sectionRef,
                                                showing);
        }
    }
}
