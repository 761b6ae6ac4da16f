/*
 * Applies a batch of tree edits, one AmfTreeBuilder per edited tree in editionSet.second, to both
 * the tree model and the graph of controller nodes that displays it. linkEditions works in passes.
 * First it indexes the visible controllers by their tree node's modifiedAt id. Then, for each
 * builder, it creates nodes for added and moved-in entries, syncs privacy and team, and detaches
 * moved and removed nodes through resolveNode. Next it replays the edits level by level, relinking
 * nodes in the graph and attaching them in the model. After that it swaps in replacement notes and
 * patches branch and leaf lists. Finally it removes the collected resultNodes and any stale view
 * states, then runs a layout and a deck refresh.
 */
package app.edition;

import actions.TreeAction;

import garrilio.AmfTreeBuilder;
import garrilio.PendingNode;
import garrilio.Slot;
import garrilio.SlotOne;
import garrilio.SlotThree;
import garrilio.SlotTwo;

import app.animation2.LayoutAction;

import app.animation4.DeckController;
import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.animation4.PearlDeck;

import app.assertions.Assertions;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.dispatch.TreeManager;
import app.dispatch3.MultiTypeWorker;

import app.graph.VisualGraph;
import app.graph.node.PageNode;

import app.navigation2.RecyclerChildHelper;

import app.promo.Dispatcher;

import app.space.model.SpaceCacheEntry;

import app.tree.AbstractNoteNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.tree.TreeHierarchyNode;

import events.EventBus;

import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.RootFolderNode;
import scene.section.RootSection;
import scene.section.ViewState;

import app.net2.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EditionProcessor extends EventBus
{
    /**
     * Its second element is the list of builders that every pass of linkEditions walks. Its third,
     * when not null, is a helper that syncs the navigation tree and enables refreshAssociations.
     */
    public final RecyclerChildHelper editionSet;

    /**
     * Kept, together with the root folder's nodes, when the final sweep decides which view states
     * are stale; nothing in this class adds to it.
     */
    public final ArrayList<ControllerNode> pendingNodes;

    /**
     * Its value is read as a HashMap from a PearlTree to the section ControllerNode that displays
     * it.
     */
    public final Dispatcher nodeIndex;

    public final NavigationDispatcher treeOps;

    public final VisualGraph context;

    /**
     * Nodes queued for removal from the graph at the end of linkEditions; unique root folders
     * among them also queue their child nodes.
     */
    public List<ControllerNode> resultNodes;

    /**
     * Owner of the graph's primary view state; stays null when the graph has none.
     */
    public RootFolderNode rootNode;

    public EditionProcessor(VisualGraph context, NavigationDispatcher treeOps, MultiTypeWorker worker, RecyclerChildHelper editionSet)
    {
        super(null);
        this.pendingNodes = new ArrayList<>();
        this.resultNodes = new ArrayList<>();
        this.nodeIndex = context.nodeIndex;
        this.editionSet = editionSet;
        this.context = context;
        this.treeOps = treeOps;

        // The primary view state's owner becomes the root folder that the final sweep compares
        // against.
        ViewState rootState = (ViewState) context.nodes.primary;

        if (rootState != null)
            this.rootNode = (RootFolderNode) rootState.getOwnerNode();
    }

    public final void linkEditions()
    {
        // Only trees that have a section in nodeIndex and whose hit count equals the current
        // page's get an entry. The later passes relink nodes in the graph only for these; for the
        // other trees they change the model alone.
        HashMap<PearlTree, ControllerNode> ownerToNodeMap = new HashMap<>();

        for (AmfTreeBuilder builder : (ArrayList<AmfTreeBuilder>) editionSet.second)
        {
            PearlTree owner = builder.owner;
            ControllerNode node = (ControllerNode) ((HashMap) nodeIndex.value).get(owner);
            PearlTree currentTree = SessionManager.instance.eventBus.getCurrentPage();

            if (null != node && null != currentTree && currentTree.getHitCount().equals(owner.getHitCount()))
                ownerToNodeMap.put(owner, node);
        }

        // Maps a tree node's modifiedAt id to its controller. A later put under the same id
        // replaces an earlier one, so deck items and nodes created below win over section
        // children.
        HashMap<NodeId, ControllerNode> ownerNodes = new HashMap<>();

        for (ControllerNode section : ownerToNodeMap.values())
            for (ControllerNode child : (ArrayList<ControllerNode>) section.getNodes())
            {
                TreeNode treeNode = (TreeNode) child.content;

                if (null != treeNode)
                {
                    ownerNodes.put(treeNode.modifiedAt, child);

                    // A RootNode is also indexed under its source node's id, so edits that name
                    // the source tree find the same controller.
                    if (treeNode instanceof RootNode && treeNode.model.getSourceNode() != null)
                        ownerNodes.put(treeNode.model.getSourceNode().modifiedAt, child);
                }
            }

        DeckController deckController = context.deckController;

        for (DeckItem item : ((ItemList) deckController.itemList).entries)
        {
            TreeNode treeNode = item.item;

            // A deck item without its own tree node is indexed by its controller's content
            // instead.
            if (null == treeNode)
                treeNode = (TreeNode) item.controllerNode.content;

            ownerNodes.put(treeNode.modifiedAt, item.controllerNode);
        }

        SessionManager session = SessionManager.instance;
        List<ViewState> renderers = null;

        for (AmfTreeBuilder builder : (ArrayList<AmfTreeBuilder>) editionSet.second)
        {
            PearlTree owner = builder.owner;
            SpaceCacheEntry team = builder.options;
            boolean isPrivate = builder.isPrivate;
            boolean isShared = builder.isShared;
            boolean canPreview = builder.canPreview;

            // New nodes are built only when the owner has a visible section, or when the builder
            // allows preview and the current user authors the owner.
            if (ownerToNodeMap.containsKey(owner) || (canPreview && owner.isAuthor()))
            {
                List<ControllerNode> sectionList = new ArrayList<>();
                Iterator<SlotOne> iterator = builder.addedChanges.iterator();

                while (iterator.hasNext())
                {
                    SlotOne slot = iterator.next();
                    TreeNode hostNode = slot.first;
                    // Each added node is marked as interacting and indexed under slot.start, so
                    // the replay pass can find it by that id.
                    ControllerNode section = ((VisualGraph) treeOps.graph).createVNode(hostNode).getOwnerNode();
                    section.viewState.interacting = true;
                    sectionList = DrawableUtils.appendToList(sectionList, section);
                    ownerNodes.put(slot.start, section);
                }

                Iterator<SlotTwo> iterator1 = builder.movedInChanges.iterator();

                while (iterator1.hasNext())
                {
                    SlotTwo slot = iterator1.next();
                    NodeId createdAt = slot.start;

                    // A moved-in node that is already indexed keeps its existing controller; only
                    // unseen ids get a new node.
                    if (!ownerNodes.containsKey(createdAt))
                    {
                        TreeNode hostNode = slot.first;
                        ControllerNode section = ((VisualGraph) treeOps.graph).createVNode(hostNode).getOwnerNode();
                        sectionList = DrawableUtils.appendToList(sectionList, section);
                        ownerNodes.put(createdAt, section);
                    }
                }
            }

            // Privacy is re-applied when the shared flag differs, or when the builder carries
            // privacy info and in-place editability differs from isPrivate.
            if (owner.isShared() != isShared || (builder.hasPrivacyInfo && owner.isEditableInPlace() != isPrivate))
            {
                // If the account's private flag disagrees, it is overwritten and every note
                // returned by collectNotes(true, true, true) receives TREE_PRIVACY_CHANGED.
                if (builder.hasPrivacyInfo && owner.getOwnerAccount() != null && isPrivate != owner.getOwnerAccount().isPrivate())
                {
                    owner.getOwnerAccount().privateFlag = isPrivate;
                    ArrayList<PearlTree> trees = owner.getRootNote().collectNotes(true, true, true);
                    Iterator<PearlTree> iterator1 = trees.iterator();

                    while (iterator1.hasNext())
                    {
                        PearlTree note = iterator1.next();
                        note.dispatchEvent("TREE_PRIVACY_CHANGED");
                    }
                }

                owner.applyPrivacy(isShared, false, false);
            }

            // True when exactly one of the builder team and the owner team is null, or when both
            // exist with unequal spaceModel (Objects.equals, so two null models count as equal).
            // Example: builder team null, owner team set, so the owner's team is cleared.
            boolean hasDifferentSpace;

            if (team == null)
            {
                if (owner.getTeam() == null)
                    hasDifferentSpace = false;
                else
                    hasDifferentSpace = true;
            }
            else if (owner.getTeam() != null)
                hasDifferentSpace = !Objects.equals(owner.getTeam().spaceModel, team.spaceModel);
            else
            {
                hasDifferentSpace = true;
            }

            if (hasDifferentSpace)
            {
                owner.setTeam(team);

                // For an owned, editable tree the current user authors, the user's current space
                // id follows the new team and becomes null when the team is removed.
                if (owner.isOwnedAndEditable() && owner.isAuthor())
                {
                    SessionManager.instance.currentUser.currentSpaceId = team == null ? null : team.spaceModel;
                }
            }

            PearlUtils.toLogString("quiet");
            // The owner stays quiet through all edits; the replay pass clears the flag and fires a
            // single notifyStructureChanged.
            owner.quiet = true;

            List<ControllerNode> nodes = new ArrayList<>();

            List<SlotTwo> linkedNodes = builder.movedOutChanges;
            ControllerNode sectionNode = ownerToNodeMap.get(owner);

            if (sectionNode != null && sectionNode.treeModel != null)
            {
                Object ownerNode = sectionNode.treeModel.rootNode;
            }

            if (linkedNodes != null)
            {
                Iterator<SlotTwo> iterator = linkedNodes.iterator();

                while (iterator.hasNext())
                {
                    SlotTwo value = iterator.next();
                    TreeNode targetNode = value.first;
                    TreeNode parentNode = value.middle;
                    // A node that moved out is handed back for removal only when its destination
                    // tree has no visible section and is not the current user's root.
                    boolean shouldCreateSection = !ownerToNodeMap.containsKey(value.extra) && !value.extra.isCurrentUserRoot();

                    // resolveNode detaches the node from its model parent and from the graph. It
                    // returns the controller only when removal is requested and the controller
                    // still has a view state.
                    nodes = DrawableUtils.appendToList(nodes, resolveNode(targetNode, parentNode, shouldCreateSection, ownerNodes));
                }
            }

            if (builder.removedNodes == null)
                builder.removedNodes = new ArrayList<>();

            List<TreeNode> mediaNodes = builder.removedNodes;

            if (mediaNodes != null)
            {
                Iterator<TreeNode> iterator = mediaNodes.iterator();

                while (iterator.hasNext())
                {
                    // A removed node always requests removal of its controller, and it is marked
                    // selectable after being detached.
                    TreeNode node = iterator.next();
                    TreeNode parentNode = node.parent;

                    nodes = DrawableUtils.appendToList(nodes, resolveNode(node, parentNode, true, ownerNodes));
                    node.selectable = true;
                }
            }

            List<SlotTwo> pendingSections = builder.movedInChanges;

            if (pendingSections != null)
            {
                Iterator<SlotTwo> iterator = pendingSections.iterator();

                while (iterator.hasNext())
                {
                    SlotTwo value = iterator.next();
                    TreeNode node = value.first;
                    TreeNode parentNode = value.middle;

                    // Moved-in nodes are only detached from their old place; their controllers
                    // stay in the graph so the replay pass can relink them.
                    resolveNode(node, parentNode, false, ownerNodes);
                }
            }

            List<SlotThree> pendingNodes = builder.pendingNodes;

            // Pending entries are detached in the same way, except for preview builders, which
            // skip them.
            if (pendingNodes != null && !canPreview)
            {
                Iterator<SlotThree> iterator1 = pendingNodes.iterator();

                while (iterator1.hasNext())
                {
                    SlotThree value = iterator1.next();
                    TreeNode node = value.first;
                    TreeNode parentNode = value.third;

                    resolveNode(node, parentNode, false, ownerNodes);
                }
            }

            // This builder's detached controllers wait in resultNodes until every pass has
            // finished.
            if (nodes != null)
                this.resultNodes.addAll(nodes);

            renderers = DrawableUtils.appendToList(renderers, null);
        }

        // Replay pass: every edit of each builder is applied to the model, and also to the graph
        // when the owner has a section.
        for (AmfTreeBuilder builder : (ArrayList<AmfTreeBuilder>) editionSet.second)
        {
            Object[] info = new Object[4];
            info[0] = "linkAllNodes";
            info[1] = builder;
            info[2] = ownerNodes;
            PearlTree owner = builder.owner;
            boolean hasSection = ownerToNodeMap.containsKey(owner);
            info[3] = hasSection;
            PearlUtils.toLogString(info);
            List<Slot> editions = new ArrayList<>();
            List<Integer> levelKeys = builder.levelKeys;
            // levelKeys is sorted in place and the edits are concatenated level by level, so lower
            // levels attach first. Example: keys [2, 0, 1] give the edits of level 0, then 1, then
            // 2.
            Collections.sort(levelKeys);

            for (Integer levelKey : levelKeys)
                editions.addAll((List<Slot>) builder.levelMap.get(levelKey));

            PearlUtils.toLogString("editions", editions);

            for (Slot value : editions)
            {
                TreeNode node = value.first();

                if (hasSection)
                {
                    PearlUtils.toLogString("edition", value);
                    ControllerNode node1 = ownerNodes.get(node.modifiedAt);

                    if (node1 == null)
                        PearlUtils.logMultiArgs("unable to find node", node, "in map", ownerNodes);
                    else
                        PearlUtils.toLogString("moveNode", node1, "found in map", ownerNodes);

                    // A RootSection is treated as absent, so it is never relinked; resolveNode and
                    // the preview branch skip it the same way.
                    if (node1 instanceof RootSection)
                        node1 = null;

                    if (value.second() == null)
                        PearlUtils.logSerializablePair("unable to move node because new parent is null for edition", value);
                    else
                    {
                        ControllerNode node3 = ownerNodes.get(value.second().modifiedAt);

                        if (node1 == null || node1.viewState == null || node3 == null || node3.viewState == null)
                            PearlUtils.toLogString("not linking node", node1, "to new parent", node3, "in edition", value);
                        else
                        {
                            // The index is clamped to the new parent's child count. Example: with
                            // 3 children and index 7 the node is linked at 3, the end.
                            // linkNodeToParent still receives the unclamped index.
                            int childIndex = Math.min(node3.viewState.owner.children.size(), value.index());
                            treeOps.linkNodeAtIndex(node3.viewState, node1.viewState, childIndex);
                            treeOps.linkNodeToParent(node1.viewState, false, value.index(), true);
                        }

                        // The model is attached even when graph linking was skipped for a missing
                        // node or view state.
                        value.second().setModel(owner);
                        owner.attachNode(value.second(), node, value.index());
                    }
                }
                else
                {
                    // Without a visible section, a preview builder docks the edited node's page on
                    // the deck.
                    if (builder.canPreview)
                    {
                        ControllerNode section = ownerNodes.get(node.modifiedAt);

                        if (section instanceof RootSection)
                            section = null;

                        // For a unique root folder, the current root folder is queued for removal.
                        // A new node is built for the same content with treeModel.mode 2, added to
                        // the deck items when absent, and docked.
                        if (section instanceof RootFolderNode && ((RootFolderNode)section).isUnique())
                        {
                            RootFolderNode rootNode = (RootFolderNode)section;

                            // A unique root folder is replaced by a fresh copy docked on the deck
                            this.resultNodes = DrawableUtils.appendToList(this.resultNodes, this.rootNode);
                            TreeNode node1 = (TreeNode) rootNode.content;
                            RootFolderNode copy = (RootFolderNode) ((VisualGraph) treeOps.graph).createVNode(node1).getOwnerNode();
                            copy.treeModel.mode = 2;
                            TreeNode copyNode = (TreeNode) copy.content;
                            PageNode page = PageNode.asPageNode((FollowerSectionApi) copy.viewState.sectionRef);
                            ItemList items = (ItemList) deckController.itemList;

                            if (!items.containsNode(copyNode))
                                items.addItem(new DeckItem(copyNode, copy));

                            ((PearlDeck) deckController.deck).dockPearl(page);
                        }
                        else if (section != null && section.viewState != null)
                        {
                            // Any other section with a view state is docked directly and recorded
                            // in dockedNodes; its deck item is added only once.
                            PearlDeck deck = (PearlDeck) deckController.deck;
                            TreeNode sectionTreeNode = (TreeNode) section.content;
                            PageNode page = PageNode.asPageNode((FollowerSectionApi) section.viewState.sectionRef);
                            ItemList items = (ItemList) deckController.itemList;

                            if (!items.containsNode(sectionTreeNode))
                                items.addItem(new DeckItem(sectionTreeNode, section));

                            deck.dockPearl(page);
                            deck.dockedNodes.add(section);
                        }
                    }

                    if (value.second() == null)
                        PearlUtils.logSerializablePair("unable to move node because new parent is null for edition", value);
                    else
                    {
                        value.second().setModel(owner);
                        owner.attachNode(value.second(), node, value.index());
                    }
                    // A page that comes into the dropzone shows on its deck, as a page added there (refreshItems docks it).
                    if (owner == session.currentUser.getSpaceTree().tree)
                        deckController.addItem(node);
                }
            }

            // After its edits, the owner takes the builder's level and child nodes.
            owner.pendingPearls = builder.level;
            owner.cachedChildren = builder.childNodes;
            PearlUtils.toLogString("quiet");

            // quiet is still true from the first pass, so it is cleared here and one structure
            // change notification fires per builder.
            if (owner.quiet)
            {
                owner.quiet = false;
                owner.notifyStructureChanged();
            }
        }

        if (renderers != null)
        {
            Iterator<ViewState> iterator = renderers.iterator();

            while (iterator.hasNext())
            {
                ViewState renderer = iterator.next();

                // A renderer whose owner is attached gets linked as the first child of the deepest
                // last descendant of its parent section.
                if (renderer != null && renderer.owner != null && renderer.owner.viewState != null)
                {
                    // Walk down the last children to find the end of the branch
                    ControllerNode endNode = renderer.getOwnerNode().findParentSection();
                    // Counts down from 1000 steps; past that, the check is made with a false
                    // condition to report a cycle in the graph.
                    int remaining = 1000;

                    while (endNode.children.size() > 0)
                    {
                        if (--remaining < 0)
                            Assertions.check("Loop in a graph while looking for end node of " + ((TreeNode) renderer.getOwnerNode().content).getDisplayName(), remaining > 0);

                        endNode = (ControllerNode) endNode.getChild(endNode.children.size() - 1);

                        // A root folder is stepped through to its tree model's root node so the
                        // descent continues inside it.
                        if (endNode instanceof RootFolderNode)
                            endNode = ((RootFolderNode) endNode).treeModel.rootNode;
                    }

                    treeOps.linkNodeAtIndex(endNode.viewState, renderer, 0);
                    treeOps.linkNodeToParent(renderer, false, -1, true);
                }
            }
        }

        RecyclerChildHelper editionMove = (RecyclerChildHelper) editionSet.third;

        if (editionMove != null)
            editionMove.syncTree((TreeManager) session.getNavigationManager().tertiary);

        // Third pass: replacement notes from pendingLinks take over old notes, then the branch and
        // leaf lists are patched.
        for (AmfTreeBuilder builder : (ArrayList<AmfTreeBuilder>) editionSet.second)
        {
            if (builder.pendingLinks != null)
            {
                Iterator<PendingNode> iterator1 = builder.pendingLinks.iterator();

                while (iterator1.hasNext())
                {
                    PendingNode link = iterator1.next();
                    AbstractNoteNode treeNode = link.target;

                    // The account is flagged only while the swap below runs; the flag is cleared
                    // again once the children are handed over.
                    if (link.parent.applyState(2, false) && link.target.note.isAssociationRoot())
                        treeNode.note.getOwnerAccount().flagged = true;

                    // link.parent is the replacement note and link.target the note it replaces.
                    AbstractNoteNode tempNode = link.parent;

                    // The replacement note takes over the old note's identity and place
                    tempNode.setModifiedAt(treeNode.modifiedAt);
                    tempNode.setTitle(treeNode.getDisplayName());
                    tempNode.setModel(treeNode.model);
                    tempNode.scrollToPosition(treeNode.note.getMaxHitCount(), true);
                    tempNode.setScrollOffset(treeNode.note.getHitCount2());
                    tempNode.offsetX = treeNode.offsetX;
                    TreeNode parentNode = treeNode.parent;
                    // The target must be a child of its parent; if it is not, lastIndexOf gives -1
                    // and remove throws IndexOutOfBoundsException.
                    int position = parentNode.children.lastIndexOf(treeNode);
                    parentNode.children.remove(position);
                    parentNode.children.add(position, tempNode);
                    tempNode.parent = treeNode.parent;
                    // The children move to the replacement, and the old note gets an empty list,
                    // so the two notes do not share a subtree.
                    tempNode.children = treeNode.children;
                    treeNode.children = new ArrayList<>();
                    treeNode.note.getOwnerAccount().flagged = false;
                    ControllerNode node = ownerNodes.get(treeNode.modifiedAt);

                    if (node != null)
                    {
                        // A positioned item replaced by a non-positioned one leaves its controller
                        // untouched when that controller is a unique root folder and either note
                        // lies on the current page's root path.
                        if (treeNode instanceof PositionedItem && !(link.parent instanceof PositionedItem))
                        {
                            if (node instanceof RootSection)
                                node = node.findParentSection();

                            if (node instanceof RootFolderNode && ((RootFolderNode) node).isUnique())
                            {
                                LinkedList path = SessionManager.instance.eventBus.getCurrentPage().getRootNote().getPathFromRoot();

                                if (path.lastIndexOf(treeNode.note) != -1 || path.lastIndexOf(link.parent.note) != -1)
                                    continue;
                            }
                        }

                        if (node instanceof RootSection)
                            node = null;

                        if (node == null)
                            continue;

                        TreeNode child = link.parent;

                        // A controller that shows a RootNode gets the replacement's root node
                        // rather than the note itself; its page image is then refreshed.
                        if (node.content instanceof RootNode && child != null)
                            child = link.parent.note.getRootNode();

                        node.content = child;
                        PageNode.asPageNode((FollowerSectionApi) node.viewState.sectionRef).refreshImage();
                    }
                }
            }

            PearlTree tree = builder.owner;
            ArrayList<PearlTree> branches = builder.pendingBranches;
            ArrayList<PearlTree> leaves = builder.pendingLeaves;

            // Trees whose children are already loaded skip the branch and leaf patching.
            if (tree.isChildrenLoaded())
                continue;

            boolean changed = false;
            if (branches != null)
            {
                Iterator<PearlTree> iterator = branches.iterator();

                while (iterator.hasNext())
                {
                    PearlTree branch = iterator.next();

                    // A pending branch rooted directly under this tree is dropped from its
                    // children. changed is set for every branch, even when nothing was removed.
                    if (branch.getRootNote().getParentNote() == tree)
                    {
                        TreeHierarchyNode rootNote = tree.treeNodes;
                        TreeHierarchyNode branchRootNote = branch.getRootNote();
                        if (rootNote.children != null)
                            rootNote.children.remove(branchRootNote);
                    }

                    changed = true;
                }
            }

            if (leaves != null)
            {
                Iterator<PearlTree> iterator = leaves.iterator();

                while (iterator.hasNext())
                {
                    PearlTree leaf = iterator.next();

                    // A leaf is added only if it is not already on the path from the root.
                    if (tree.treeNodes.getPathFromRoot().lastIndexOf(leaf) == -1)
                        tree.treeNodes.addChild(leaf.getRootNote());

                    changed = true;
                }
            }

            if (changed)
            {
                // Every tree on the path from the root has its cache cleared, so ancestors
                // recompute their state.
                Iterator<PearlTree> iterator = tree.treeNodes.getPathFromRoot().iterator();

                while (iterator.hasNext())
                {
                    PearlTree p = iterator.next();
                    p.cache.clearState(null);
                }
            }
        }

        if (editionSet.third != null)
            RecyclerChildHelper.refreshAssociations();

        List<RootFolderNode> renderers1 = new ArrayList<>();

        // Each unique root folder among the results also queues its child nodes for removal.
        for (ControllerNode node : resultNodes)
            if (node instanceof RootFolderNode)
            {
                RootFolderNode rootNode = (RootFolderNode)node;
                if (rootNode.isUnique())
                {
                    renderers1 = DrawableUtils.appendToList(renderers1, rootNode);
                }
            }

        for (RootFolderNode rootNode : renderers1)
            resultNodes.addAll(rootNode.getNodes());

        boolean rootMissing;

        if (resultNodes != null)
        {
            // When the current root folder is itself queued, rootMissing ends up false and the
            // stale sweep below runs.
            boolean rootFound = resultNodes.lastIndexOf(rootNode) >= 0;

            // With the root among the results only selected nodes are removed
            for (ControllerNode node : resultNodes)
                if (rootFound)
                {
                    if (node != null && node.isSelected() && node.viewState != null)
                        context.removeVNode(node.viewState);
                }
                else if (node != null && node.viewState != null)
                    context.removeVNode(node.viewState);

            rootMissing = !rootFound;
        }
        else
            rootMissing = true;

        if (!rootMissing)
        {
            ArrayList<ControllerNode> nodes2 = new ArrayList<>();
            ArrayList<ControllerNode> staleNodes = new ArrayList<>();
            nodes2.addAll(this.rootNode.getNodes());
            nodes2.addAll(this.pendingNodes);

            // A view state is stale when its owner is neither one of the root folder's nodes nor
            // in pendingNodes; stale view states are collected first and removed afterwards.
            for (ViewState viewState : (CopyOnWriteArrayList<ViewState>) this.context.nodes.secondary)
            {
                ControllerNode section = viewState.getOwnerNode();

                if (!nodes2.contains(section))
                    staleNodes.add(section);
            }

            Iterator<ControllerNode> iterator = staleNodes.iterator();

            while (iterator.hasNext())
            {
                ControllerNode node = iterator.next();

                if (node != null && node.viewState != null)
                    context.removeVNode(node.viewState);
            }
        }

        // The layout is animated over 1.0, and the deck refresh docks the items added during the
        // passes.
        TreeAction treeAction = new TreeAction(context.animations, context);
        treeAction.layout.duration = 1.0F;
        treeAction.dispatch("EditionProcessor");
        context.deckController.refreshItems(true);
    }

    /**
     * Looks up the controller by the source's modifiedAt, ignoring RootSection, after removing the
     * source from its parent's children when it is there. A selected controller is taken off the
     * deck, and its view state is unlinked when both the controller and its parent have one. It
     * returns the controller only if forceLinkIfMissing is set and the controller has a view
     * state; otherwise it returns null.
     */
    public final ControllerNode resolveNode(TreeNode source, TreeNode parent, boolean forceLinkIfMissing, HashMap ref)
    {
        if (parent != null && parent.children.indexOf(source) >= 0)
            parent.removeChild(source);
        ControllerNode section = (ControllerNode) ref.get(source.modifiedAt);

        if (section instanceof RootSection)
            section = null;

        if (null != section)
        {
            if (section.isSelected())
                context.deckController.removeItem(section);
            ControllerNode parentNode1 = (ControllerNode)section.parent;

            if (parentNode1 != null && parentNode1.viewState != null && section.viewState != null)
                treeOps.unlinkNode(section.viewState);
        }

        ControllerNode linkedNode = null;
        if (forceLinkIfMissing && section != null && section.viewState != null)
            linkedNode = section;

        return linkedNode;
    }
}
