package app.tree;

import com.lansano.api.amf.ajax.medals.MedalsAmf;
import scene.section.ControllerNode;
import app.tree.loading.MyWorldAssociationLoader;
import app.tree.loading.MemoryReleaseManager;
import app.filecache.FileCacheManager;
import com.lansano.pearldroid.R;

import android.content.res.Resources;

import com.lansano.api.amf.tree.TreeCustomParametersAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.assertions.Assertions;
import app.avatar.CustomizeImageParams;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.loader.TreeLoadTask;
import app.newtree.ItemType;
import app.newtree.PublicItemType;
import app.space.model.SpaceCacheEntry;
import app.state.UserSpaces;
import app.tree.view.SyncManager;
import events.EventBus;
import events.SimpleEvent;
import scene.section.FollowerSectionApi;

public class PearlTree extends EventBus {

    public final static NodeId TEMP_TREE_ID = new NodeId(-3000L);
    public final static NodeId DRAFT_TREE_ID = new NodeId(-3001L);
    public final static NodeId SHARED_TREE_ID = new NodeId(-4000L);
    public final static NodeId SHARED_DRAFT_TREE_ID = new NodeId(-4001L);
    public final static NodeId TRASH_TREE_ID = new NodeId(-5001L);
    public final static NodeId SEARCH_TREE_ID = new NodeId(-6000L);
    public final static NodeId HISTORY_TREE_ID = new NodeId(-6001L);

    // Source of negative ids for nodes that have no server id yet
    public static int nextTempId = -2;
    public String label;
    public NodeId treeId;
    public int kind;
    public String name;
    public NoteAssociation ownership;
    public NodeId defaultTreeId;
    public int hitCount;
    public RootNode rootNode;
    public double zoom;
    public double pendingZoom;
    public String backgroundUrl;
    public TreeCustomParametersAmf customParameters;
    public PositionedItem sourceNode;
    public int maxHitCount;
    public float lastUpdate = 0;

    public boolean privateFlag;

    public boolean hasOwnershipFlag = false;
    public AssociationUser defaultOwnership;
    public int serverPearls;
    public int pearlCount = 1;
    public int ownHitCount = 0;
    public int pendingPearls = 0;
    public int privacyLevel = 1;
    public int pendingEdits = 0;
    public int pendingHits;
    public int pendingChildren;
    public boolean quiet;
    public SpaceCacheEntry team;
    public TreeLoadTask ownerEvents;
    public TreeLoadTask editoData;
    public final FileCacheManager cache;
    public boolean owner;
    public int serverTotalPearls;
    public int serverHits;
    public List cachedChildren;
    public boolean childCountDirty;
    public TreeHierarchyNode treeNodes = new TreeHierarchyNode(this);
    public SyncManager session;
    public PageSyncListener syncListener;
    public boolean childrenLoaded;
    public boolean serverContainsTeam;
    /** The counts the gateway sent with the tree: its sub-trees, and its pending changes. */
    public int childCount;
    public int pendingDelta;
    /** The textbook the gateway says this tree belongs to (TreeAmf.textbookId), 0 for none. */
    public int textbookId;
    /** Set for a tree created on the device and not yet seen by the user. */
    public boolean isNew;
    /** The gateway says the tree is shared with the user (a tree of one of his teams). */
    public boolean shared;

    public void setPrivate(boolean value) {
        privateFlag = value;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isPrivate() {
        return privateFlag;
    }

    public void setZoom(double value) {
        this.zoom = value;
    }

    public TreeLoadTask getOwnerEvents() {
        return this.ownerEvents;
    }

    /**
     * Leaves pearlCount and childCountDirty untouched, so countChildren falls back to the last
     * known count.
     */
    public final void unloadChildren() {
        if (rootNode != null) {
            rootNode.children = new ArrayList<>();
        }
        childrenLoaded = false;
    }

    /**
     * Empty until children are loaded; otherwise the root comes first, followed by all of its
     * descendants.
     */
    public List getNodesWithRoot() {
        ArrayList result = new ArrayList();
        if (isChildrenLoaded()) {
            result.add(getRootNodeOrCreate());
            result.addAll(getRootNodeOrCreate().getAllDescendants());
        }
        return result;
    }

    public final HashSet collectTeamIds() {
        HashSet set = new HashSet();
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, true);
        for (PearlTree tree : trees) {
            if (tree.hasTeam()) {
                set.add(tree.getTeamId());
            }
        }
        return set;
    }

    /**
     * Creates the navigation history on first use, then records this tree as displayed. secondary
     * must be the MemoryReleaseManager.
     */
    public void activate() {
        childrenLoaded = true;
        cache.clearState(this);
        TreeManager treeManager = SessionManager.instance.getNavigationManager();
        if (treeManager.secondary == null) {
            treeManager.initNavigationEvent();
        }
        ((MemoryReleaseManager) treeManager.secondary).treeIds.add(getTreeId());
    }

    public final void setBackgroundUrl(String value) {
        this.backgroundUrl = value;
        UserSpaces currentUser = SessionManager.instance.currentUser;
        boolean treeIsHomeBackgroundTree = currentUser != null
                && currentUser.getUserWorld() != null
                && equals(currentUser.getUserWorld().tree);
        // Only the user's home tree announces a background change.
        if (treeIsHomeBackgroundTree) {
            getTreeId();
            getSourceNode();
            dispatch(new TreeException(this, "BACKGROUND_CHANGED"));
        }
    }

    public String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    /**
     * A null description drops the whole edito object, not just its text. Otherwise the object is
     * created on demand, tied to the id of the task's tree.
     */
    public final void setEditoDescription(String description) {
        if (description == null) {
            editoData.value = null;
            return;
        }
        TreeEditoAmf edito = (TreeEditoAmf) editoData.value;
        if (edito == null) {
            edito = new TreeEditoAmf();
            edito.editoId = NodeId.toAmfId(editoData.tree.getTreeId());
            editoData.value = edito;
        }
        edito.editoText = description;
    }

    public double getZoom() {
        return this.zoom;
    }

    public TreeHierarchyNode getTreeNodes() {
        return this.treeNodes;
    }

    /**
     * The cache starts with an empty values map and is marked not stale.
     */
    public PearlTree() {
        super(null);
        FileCacheManager state = new FileCacheManager(1);
        state.target = new HashMap<>();
        state.first = false;
        state.clearState(null);
        cache = state;
        childCountDirty = true;
        ownerEvents = new TreeLoadTask(this, 1);
        editoData = new TreeLoadTask(this, 0);
    }

    public final void setPearlCount(int value) {
        PearlUtils.toLogString("setPearlCount", value, "for tree", name);
        pearlCount = value;
    }

    /**
     * Created lazily, and this accessor is called by many readers. Calling it on an unloaded tree
     * therefore leaves an empty root in place.
     */
    public RootNode getRootNodeOrCreate() {
        if (rootNode == null) {
            rootNode = new RootNode(false);
            rootNode.setModifiedAt(defaultTreeId);
            rootNode.setModel(this);
        }
        return rootNode;
    }

    public boolean isChildrenLoaded() {
        return childrenLoaded;
    }

    public void setOwner(boolean value) {
        owner = value;
    }

    public NodeId getTeamId() {
        return team == null ? null : team.spaceModel;
    }

    public void setName(String value) {
        name = value;
    }

    public int getKind() {
        return kind;
    }

    public int getMaxHitCount() {
        return maxHitCount;
    }

    public void setKind(int value) {
        kind = value;
    }

    /**
     * The literal name "*private*" is shown as the localized private-tree label.
     */
    public String getDisplayName() {
        if ("*private*".equals(name)) {
            return SessionManager.instance.application.getResources().getString(R.string.bWWW_label__privateTree);
        }
        return name;
    }

    public final String getTitleForOwner() {
        SessionManager session = SessionManager.instance;
        Resources res = session.application.getResources();
        String title;
        if (session.currentUser.isPremium()) {
            title = res.getString(R.string.i9_content_premium_owner_tree_title, getDisplayName());
        } else {
            title = res.getString(R.string.i9_content_free_owner_tree_title, getDisplayName());
        }
        return title;
    }

    public void setOwnership(AssociationUser association) {
        ownership = OwnershipFactory.instance.create(association, this);
        hasOwnershipFlag = true;
    }

    public void markOwnershipSet() {
        hasOwnershipFlag = true;
    }

    public boolean hasOwnership() {
        return hasOwnershipFlag;
    }

    public final String getHeaderTitle() {
        String headerTitle;
        if (isInTeam() && isAssociationRoot()) {
            if (isForeignPrivateInvisible()) {
                PearlUtils.toLogString("refreshHeader isForeignPrivateInvisiblePearltree");
                headerTitle = SessionManager.instance.application.getResources().getString(R.string.i9_content_private_tree_title);
            } else {
                PearlUtils.toLogString("refreshHeader isInTeam");
                headerTitle = SessionManager.instance.application.getResources().getString(R.string.i9_content_team_tree_title, getDisplayName());
            }
        } else {
            PearlUtils.toLogString("refreshHeader !isInATeam || !isAssociationRoot");
            headerTitle = getDisplayName();
        }
        return headerTitle;
    }

    /** The tree's id (callers know it under this name). */
    public NodeId getHitCount() {
        return getTreeId();
    }

    public int countHits() {
        return ownHitCount;
    }

    /**
     * Logs, then returns null when no ownership is set; callers that dereference the result need
     * ownership first.
     */
    public AssociationUser getOwnerAccount() {
        if (ownership != null) {
            return ownership.association;
        }
        PearlUtils.logSerializablePair("tree ownership is null for tree ",
                this);
        return null;
    }

    public boolean isSharedWithOthers() {
        return isCurrentTeamTree() && isShared() && !isOwnedByActiveUser();
    }

    public boolean isUnsharedTeamTree() {
        return isCurrentTeamTree() && !isShared();
    }

    /**
     * Returns id -1 instead of null when ownership is missing, so equals comparisons between trees
     * still work.
     */
    public NodeId getOwnerId() {
        if (ownership != null) {
            return getOwnerAccount().id;
        }
        PearlUtils.logSerializablePair("tree ownership is null for tree ",
                this);
        return new NodeId(-1L);
    }

    public boolean isSingle() {
        return (kind == 1);
    }

    public void setSourceNode(PositionedItem value) {
        sourceNode = value;
    }

    public PositionedItem getSourceNode() {
        return sourceNode;
    }

    /**
     * nextTempId is static and shared by all trees. The first node gets -2, the next -3, and so
     * on.
     */
    public void assignTempId(TreeNode node) {
        NodeId newId = new NodeId(nextTempId--);
        node.setModifiedAt(newId);
    }

    public final boolean isHosted() {
        AssociationUser association = getOwnerAccount();
        return association != null && (!association.isMyWorld() && !association.isPending());
    }

    public final boolean isRestrictedOwner() {
        AssociationUser association = getOwnerAccount();
        return association != null && !association.isMyWorld() && association.isPending();
    }

    public final boolean isInTeam() {
        AssociationUser association = getOwnerAccount();
        return association != null && !association.isMyWorld() && !isTeamClosed();
    }

    public final boolean isTeamClosed() {
        AssociationUser association = getOwnerAccount();
        if (association != null) {
            AssociationRef ref = association.association;
            if (ref != null && ref.closed) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a shared tree with no pearls and no own hits, not authored by the current
     * user, and named "*private*".
     */
    public boolean isForeignPrivateInvisible() {
        if (!isShared()) {
            return false;
        }
        int children =
                (countChildren() <= 0 && ownHitCount <= 0) ? 1 : 0;
        if (children == 1) {
            if (isAuthor()) {
                return false;
            }
            if ("*private*".equals(name)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isEmpty() {
        return countChildren() < 1;
    }

    /**
     * && binds tighter than ||, so this is true in either of two cases. One is an authored shared
     * tree when the user cannot manage sharing. The other is an authored team tree whose team the
     * user is not a member of.
     */
    public final boolean isSharingRestricted() {
        return isAuthor() && isShared() && !SessionManager.instance.currentUser.isPremium()
                || isAuthor() && getTeamId() != null && !SessionManager.instance.currentUser.hasSpace(getTeamId());
    }

    public final boolean isDetachable() {
        boolean isAuthor = isAuthor();
        TreeManager treeManager = SessionManager.instance.getNavigationManager();
        NodeId id = getTreeId();
        return ((MyWorldAssociationLoader) treeManager.quaternary).getTree(id) != null && !isAuthor;
    }

    /**
     * The root tree of a user's own world (a team's root is not): his, or another user's, whose
     * connection status the header and the bottom bar show. isAssociationRoot is false when there
     * is no owner account, so the account is dereferenced only when present.
     */
    public boolean isOwnedAndEditable() {
        return (isAssociationRoot() && !getOwnerAccount().isTeam());
    }

    public final boolean isEditableByAuthor() {
        return isOwnedAndEditable() && isAuthor();
    }

    public boolean isInviteOnly() {
        return privacyLevel == 2;
    }

    public boolean isShared() {
        return privacyLevel == 3;
    }

    /**
     * Privacy levels used here: 1 is private, 2 is invite-only, 3 is shared and 5 is public.
     * getOwnerAccount is dereferenced directly, so ownership must be set before this call.
     */
    public final void applyAccess(ItemType status, boolean recursive) {
        if (status instanceof PublicItemType) {
            privacyLevel = 5;
            AssociationRef association = getOwnerAccount().association;
            // Public trees mark the association as detached, and every other status clears the
            // flag. The flag is written only when it would change.
            if (association != null && !association.detached) {
                association.detached = true;
            }
        } else {
            if (status.isSpecial()) {
                privacyLevel = 3;
                // A shared tree takes its own team when it is a team root, or else the team of its
                // parent note.
                team = isCurrentTeamTree() ? getTeam() : getTreeNodes().getParentNote().getTeam();
            } else if (status.getNode() != null) {
                privacyLevel = 1;
                team = status.getNode();
            } else {
                privacyLevel = 1;
                team = null;
            }
            AssociationRef association = getOwnerAccount().association;
            if (association != null && association.detached) {
                association.detached = false;
            }
        }
        privateFlag = isShared();
        if (rootNode != null) {
            ControllerNode renderer = rootNode.renderer;
            if (renderer != null) {
                app.graph.node.PageNode.asPageNode((FollowerSectionApi) renderer.viewState.sectionRef).refreshImage();
            }
        }
        // Queues the tree as modified, scheduling a sync, and as access-changed (after, so the
        // schedule still sees the first change). Each call also registers a new PageSyncListener
        // and replaces syncListener.
        SyncManager.scheduleSync(this);
        SyncManager.syncController.pendingChanges.movedTrees.add(this);
        SyncManager.syncController.subscribe("synchronizeEvent", syncListener = new PageSyncListener(this));
        // Each collected tree gets recursive false, so the walk is not repeated below it.
        if (recursive) {
            ArrayList<PearlTree> trees = treeNodes.collectNotes(true, true, true);
            for (PearlTree child : trees) {
                child.applyAccess(status, false);
            }
        }
        // The cache is cleared after the children are updated, and the event fires last, so
        // listeners see the final state.
        cache.clearState(this);
        dispatchEvent("TREE_PRIVACY_CHANGED");
    }

    public final void applyPrivacy(boolean shared, boolean recursive, boolean dirty) {
        // A recursive request on an association root or restricted owner changes nothing. Children
        // are always called with recursive false, so this guard never skips them.
        if (recursive && (isAssociationRoot() || isRestrictedOwner())) {
            return;
        }
        privacyLevel = (shared) ? 3 : 1;
        if (rootNode != null) {
            ControllerNode renderer = rootNode.renderer;
            if (renderer != null) {
                app.graph.node.PageNode.asPageNode((FollowerSectionApi) renderer.viewState.sectionRef).refreshImage();
            }
        }
        // Without dirty, only this tree's level and image change: nothing is queued for sync and
        // no child is updated. With it, the tree is queued as changed and as access-changed (as applyAccess does).
        // The user's Make public ends its owner-only flag; Make private does not set it (the tree stays open to teaming up).
        if (dirty) {
            privateFlag &= shared;
            SyncManager.scheduleSync(this);
            SyncManager.syncController.pendingChanges.movedTrees.add(this);
            if (recursive) {
                ArrayList<PearlTree> children = this.treeNodes.collectNotes(true, true, true);
                for (PearlTree child : children) {
                    child.applyPrivacy(shared, false, true);
                }
            }
        }
        cache.clearState(this);
        dispatchEvent("TREE_PRIVACY_CHANGED");
    }

    public final void setTeam(SpaceCacheEntry newTeam) {
        this.team = newTeam;
        if (rootNode != null) {
            ControllerNode renderer = rootNode.renderer;
            if (renderer != null) {
                app.graph.node.PageNode.asPageNode((FollowerSectionApi) renderer.viewState.sectionRef).refreshImage();
            }
        }
        cache.clearState(this);
        dispatchEvent("TREE_PRIVACY_CHANGED");
    }

    public boolean hasTeam() {
        return team != null;
    }

    public boolean isCurrentTeamTree() {
        return isInTeam() && isAssociationRoot();
    }

    /**
     * Explicit ownership takes precedence. The fallback needs defaultOwnership to be non-null
     * whenever owner is true.
     */
    public boolean isAuthor() {
        if (hasOwnershipFlag && getOwnerAccount() != null) {
            return getOwnerAccount().isMyWorld();
        }

        return owner && defaultOwnership.isMyWorld();
    }

    public boolean isOwner() {
        PearlUtils.toLogString("tree", this, "_isOwner", owner);
        return owner;
    }

    public final boolean isOwnedByActiveUser() {
        return isInTeam() && getOwnerAccount().isActive();
    }

    public void setHitCount(int value) {
        if (value == 0) {
            hitCount = value;
        } else {
            hitCount = value;
        }
    }

    public NodeId getTreeId() {
        return treeId;
    }

    public SpaceCacheEntry getTeam() {
        return team;
    }

    public void setTreeId(NodeId value) {
        treeId = value;
    }

    /**
     * A tree is its association's root when its own id equals the owner account id.
     */
    public boolean isAssociationRoot() {
        if (getOwnerAccount() == null) {
            return false;
        }
        return getOwnerAccount().id != null && getOwnerAccount().id.equals(treeId);
    }

    /**
     * Only ever raises the stored maximum; smaller values are ignored.
     */
    public void raiseMaxHitCount(int newMax) {
        if (maxHitCount < newMax) {
            maxHitCount = newMax;
        }
    }

    public boolean isCurrentUserRoot() {
        final UserSpaces currentUser = SessionManager.instance.currentUser;
        Assertions.checkNotNull(currentUser);
        Assertions.checkNotNull(currentUser.world.treeId);
        return currentUser.world != null &&
                currentUser.world.treeId.equals(getTreeId());
    }

    /**
     * The tree counts as a boundary when its avatar and background keys differ, including the case
     * where exactly one of them is null.
     */
    public final boolean isInTeamBoundary() {
        String treeAvatarKey = CustomizeImageParams.treeAvatarKey(this);
        String treeBackgroundKey = CustomizeImageParams.treeBackgroundKey(this);
        final boolean teamBoundary = false == Objects.equals(treeAvatarKey, treeBackgroundKey);
        return teamBoundary;
    }

    /**
     * A closed team always makes the tree unavailable. Otherwise the tree is unavailable only when
     * its owner id is in the membership set.
     */
    public final boolean isUnavailable() {
        if (!isTeamClosed()) {
            TreeManager membershipManager = SessionManager.instance.getSearchNavigationManager();
            NodeId ownerId = getOwnerId();
            if (!((HashSet) membershipManager.secondary).contains(ownerId)) {
                return false;
            }
        }
        return true;
    }

    public void touchLastUpdate() {
        this.lastUpdate = System.currentTimeMillis();
    }

    public void addNode(final TreeNode treeNode) {
        if (!isAuthor()) {
            PearlUtils.logSerializable(
                    "user must have the right to add the tree");
            return;
        }
        attachNode(getRootNodeOrCreate(), treeNode, -1);
    }

    /**
     * Breadth-first search from the root. A non-null pearlTokenId matches on id, and nodes without
     * an id are skipped. Only when pearlTokenId is null does nodeTokenId get matched against
     * tokens.
     */
    public TreeNode findNodeInTree(NodeId pearlTokenId, NodeId nodeTokenId) {
        List<TreeNode> stack = new ArrayList<TreeNode>();
        stack.add(getRootNodeOrCreate());
        while (stack.size() > 0) {
            TreeNode arg = stack.remove(0);
            if (pearlTokenId != null) {
                if ((arg.id != null) && arg.id.equals(pearlTokenId)) {
                    return arg;
                }
            } else {
                if (arg.token.equals(nodeTokenId)) {
                    return arg;
                }
            }
            List<TreeNode> children = arg.children;
            for (TreeNode item : children) {
                stack.add(item);
            }
        }
        return null;
    }

    /**
     * Returns the number of pearls below the root. A recount happens only when children are loaded
     * and childCountDirty is set, and it clears the flag. It counts only pages (EditablePage),
     * PositionedItem and SubscriptionNotification descendants; for example, a root with three pages
     * and one node of another type gives pearlCount 4 and a result of 3. When the tree is not
     * loaded, the stored pearlCount is used, and a value of 0 or less gives 0.
     */
    public int countChildren() {
        if (isChildrenLoaded() && childCountDirty) {
            PearlUtils.toLogString("recomputing children count for tree", name, ". Previous count is", pearlCount);
            // Starts at 1 so that pearlCount keeps the same meaning as when it comes from
            // elsewhere, with the root included.
            int estimate = 1;
            List list = getRootNodeOrCreate().getAllDescendants();
            for (Object current : list) {
                boolean isNote = current instanceof EditablePage
                        || current instanceof PositionedItem
                        || current instanceof SubscriptionNotification;
                if (isNote) {
                    estimate++;
                }
            }
            pearlCount = estimate;

            PearlUtils.toLogString("childrenCount recomputed:", estimate);
            childCountDirty = false;
        }
        if (pearlCount > 0) {
            PearlUtils.toLogString("using pearlCount",
                    pearlCount, "for tree", name, "with pearls loaded", isChildrenLoaded());

            // pearlCount includes the root node
            return pearlCount - 1;
        }

        PearlUtils.toLogString("using 0 as value since pearls are not loaded and _pearlCount is", pearlCount);
        return 0;
    }

    /**
     * Sums locally only for an owned tree that is available. Otherwise it returns one of the
     * server totals, picked by includeLockedNodes. The sum is cached under a single key whatever
     * includeLockedNodes is, and a cached value of 0 or less forces a recount.
     */
    public int getTotalPearlCount(boolean includeLockedNodes) {
        if (owner && !isUnavailable()) {
            Integer cache = (Integer) ((HashMap) this.cache.target).get("totalPearlsCount");
            int cachedTotal = cache;
            if (cachedTotal <= 0) {
                int total = 0;
                ArrayList<PearlTree> trees = treeNodes.collectNotes(true, true, includeLockedNodes);
                for (PearlTree child : trees) {
                    total += child.countChildren();
                }
                this.cache.first = false;
                ((HashMap) this.cache.target).put("totalPearlsCount", total);
                PearlUtils.toLogString("getTotalDescendantPearlCount computed", total, "for tree", name);
                return total;
            } else {
                PearlUtils.toLogString("getTotalDescendantPearlCount got from cache", cache, "for tree", name);
                return cachedTotal;
            }
        }
        if (includeLockedNodes) {
            PearlUtils.toLogString("getTotalDescendantPearlCount from server", serverTotalPearls, "for tree", name);
            return serverTotalPearls;
        } else {
            PearlUtils.toLogString("getTotalDescendantPearlCount from server", serverPearls, "for tree", name);
            return serverPearls;
        }
    }

    /**
     * Counts the team trees below this tree whose owner belongs to this tree's owner.
     */
    public int countTeamMembers(boolean recursive) {
        ((Integer) ((HashMap) this.cache.target).get("totalTeamCount")).intValue();
        int total = 0;
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, recursive);
        for (PearlTree child : trees) {
            boolean isTeam = child.isCurrentTeamTree();
            AssociationUser userForChild = getOwnerAccount();
            AssociationUser userForAssociation = child.getOwnerAccount();
            boolean isMine =
                    userForChild != null && userForAssociation != null && userForChild.equals(userForAssociation.getUser());
            total += isTeam && isMine ? 1 : 0;
        }
        this.cache.first = false;
        ((HashMap) this.cache.target).put("totalTeamCount", total);
        return total;
    }

    /**
     * Computes the total number of hits of the trees below this one that belong to the same owner.
     */
    public int getTotalHitCount() {
        // Only a tree owned by the current user is summed locally; every other tree reports the
        // server's figure.
        if (!isOwner() || !getOwnerAccount().isMyWorld()) {
            PearlUtils
                    .toLogString(
                            "useServerDescendantHitCount for tree", this,
                            "with result", serverHits);
            return serverHits;
        }

        // A cached value of 0 or less is treated as not computed, so a real total of 0 is
        // recomputed on every call.
        int hits = (Integer) ((HashMap) this.cache.target).get("totalHitCount");
        if (hits <= 0) {
            PearlUtils.toLogString("start computing hits for tree", this);
            hits = 0;
            ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, true);
            for (PearlTree child : trees) {
                int result;
                // Same-owner trees add only their own hits. A tree with another owner counts only
                // if it is a team tree whose association owner is this tree's owner, and then it
                // adds its whole total through a recursive call.
                if (child.getOwnerId().equals(getOwnerId())) {
                    result = child.countHits();
                } else {
                    if (!child.isCurrentTeamTree()
                            || !child.getOwnerAccount().association.sourceUser.id.equals(this.getOwnerId())) {
                        PearlUtils.toLogString("skipping tree", child, "when computing hits for", this);
                        continue;
                    }
                    result = child.getTotalHitCount();
                }
                hits += result;
            }
            PearlUtils.toLogString("got result", hits);
            this.cache.first = false;
            ((HashMap) this.cache.target).put("totalHitCount", hits);
        }
        return hits;
    }

    public boolean containsTeam() {
        return hasTeamInTree(true);
    }

    /**
     * Expects cache.target to hold an Integer under "containsTeam", where a negative value means
     * not yet computed. When loaded, only direct children are checked: a TeamNode or
     * TeamInviteNode counts, and so does an embedded tree containing a team when recursive is set.
     * When not loaded, the server flag decides first; after that a recursive call asks each
     * collected tree non-recursively.
     */
    public boolean hasTeamInTree(boolean recursive) {
        int state = (Integer) ((HashMap) cache.target).get("containsTeam");
        if (state < 0) {
            boolean found = false;
            if (isChildrenLoaded()) {
                int size = getRootNodeOrCreate().children.size();
                for (int i = 0; i < size; i++) {
                    TreeNode child = getRootNodeOrCreate().getChildAt(i);
                    if (child instanceof PositionedItem && ((PositionedItem) child).tree.hasTeam() || child instanceof TeamInviteNode
                            || recursive && child instanceof PositionedItem && ((PositionedItem) child).tree.hasTeamInTree(true)) {
                        found = true;
                        break;
                    }
                }
            } else if (serverContainsTeam) {
                found = true;
            } else if (recursive) {
                ArrayList<PearlTree> trees = treeNodes.collectNotes(false, true, true);
                for (PearlTree tree : trees) {
                    // Skips this tree so the non-recursive check does not run on the tree that
                    // asked.
                    if (tree != this && tree.hasTeamInTree(false)) {
                        found = true;
                        break;
                    }
                }
            }
            state = found ? 1 : 0;
            // a negative answer is only cached when it covers the whole tree
            if (state == 1 || recursive) {
                cache.first = false;
                ((HashMap) cache.target).put("containsTeam", state);
            }
        }
        return state == 1;
    }

    /**
     * With no expected team, any non-team-root with a team matches. With an expected team, any
     * non-team-root whose team is missing or different matches.
     */
    public final boolean hasDescendantWithOtherTeam(SpaceCacheEntry expectedTeam) {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, true);
        for (PearlTree tree : trees) {
            if (expectedTeam == null && tree.getTeam() != null && !tree.isCurrentTeamTree()
                    || expectedTeam != null && !tree.isCurrentTeamTree()
                    && (tree.getTeam() == null || !Objects.equals(expectedTeam.spaceModel, tree.getTeam().spaceModel))) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsSharedWithOthers() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, true);
        for (PearlTree tree : trees) {
            if (tree.isSharedWithOthers()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSharedDescendant() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, true);
        for (PearlTree tree : trees) {
            if (tree.isShared() && !tree.isCurrentTeamTree()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasForeignUnsharedChild() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, false);
        for (PearlTree tree : trees) {
            if (!tree.getOwnerId().equals(getOwnerId()) && !tree.isSharedWithOthers()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasForeignDescendant() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, true);
        for (PearlTree tree : trees) {
            if (!tree.getOwnerId().equals(getOwnerId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller must be the author; this is asserted, not returned. Moving the RootNode of an
     * embedded tree moves its source node instead, so the item is re-parented within the parent
     * tree.
     */
    public void moveNode(final TreeNode parentNode,
                         final TreeNode node, int index, boolean isOpenAction) {
        boolean isMyPearlTree = isAuthor();
        Assertions.checkTrue("trying to edit tree without being author " + this, isMyPearlTree);
        TreeNode target = node;

        if ((node instanceof RootNode) && node.model != null && node.model.getSourceNode() != null) {
            target = node.model.getSourceNode();
        }

        final List<TreeNode> stack = new ArrayList<TreeNode>();
        stack.add(target);

        PearlTree model = parentNode.model;

        // Breadth-first walk that gives every node in the moved subtree the destination model
        // before it is attached.
        while (stack.size() > 0) {
            final TreeNode arg = stack.remove(0);
            arg.setModel(model);
            if (arg instanceof PositionedItem) {
                PearlTree tree = ((PositionedItem) arg).tree;
                // A shared destination forces an unshared embedded tree and its subtrees to
                // shared.
                if (model.isShared() && !tree.isShared()) {
                    tree.applyPrivacy(true, true, true);
                }
                boolean hasTeam = model.getTeam() != null;
                boolean hasPool = model.isInTeam() && model.isShared();

                // A destination with a team, or a shared team pool, pushes its team onto the moved
                // tree and its collected trees. In the pool case the team can be null, which
                // clears it.
                if ((!tree.isCurrentTeamTree()) && (hasTeam || hasPool)) {
                    SpaceCacheEntry teamContainer = model.getTeam();
                    ArrayList<PearlTree> teams = tree.treeNodes.collectNotes(true, true, true);
                    for (PearlTree pearlTree : teams) {
                        pearlTree.setTeam(teamContainer);
                    }
                }
                // A shared tree moved under a destination with no team loses its team, unless it
                // is itself a team root.
                if ((!tree.isCurrentTeamTree()) && (hasTeam == false) && (tree.isShared())) {
                    ArrayList<PearlTree> teams = tree.treeNodes.collectNotes(true, true, true);
                    for (PearlTree pearlTree : teams) {
                        pearlTree.setTeam(null);
                    }
                }
            }

            List<TreeNode> children = arg.children;
            for (TreeNode child : children) {
                stack.add(child);
            }
        }
        // Attaching happens after the model walk, so attachNode still finds the old tree through
        // the old parent's model.
        attachNode(parentNode, target, index);
    }

    /**
     * Never attaches the current user's own space tree node. A null parent means the root, which
     * is created if needed.
     */
    public void attachNode(final TreeNode parentNode,
                           final TreeNode node, int index) {
        PearlUtils.toLogString("adding node", node, "to parent", parentNode, "in pearltree", this);
        if (node instanceof AbstractNoteNode) {
            AbstractNoteNode world = SessionManager.instance.currentUser
                    .getSpaceTree();
            if (world != null && world.treeId.equals(((AbstractNoteNode) node).treeId)) {
                return;
            }
        }
        TreeNode parentNodeToUse = parentNode;
        if (parentNodeToUse == null) {
            parentNodeToUse = getRootNodeOrCreate();
        }
        ArrayList<PearlTree> modelsToSync = new ArrayList<PearlTree>();
        // This tree is notified only if its children are loaded. The previous tree is notified
        // only when the node comes from a different tree.
        if (isChildrenLoaded()) {
            modelsToSync.add(this);
        }
        TreeNode parent = node.parent;
        if (parent != null) {
            // The node is detached from its old parent before it is inserted, so it never appears
            // under two parents.
            int oldIndex = parent.children.indexOf(node);
            if (oldIndex >= 0) {
                parent.children.remove(oldIndex);
            }
            PearlTree previousModel = parent.model;
            if (previousModel != this && previousModel != null) {
                modelsToSync.add(previousModel);
                List<TreeNode> listDesc = node.getAllDescendants();
                for (TreeNode descendant : listDesc) {
                    descendant.setModel(this);
                }
            }
        }
        parentNodeToUse.insertChild(index, node);
        node.setParent(parentNodeToUse);
        node.setModel(this);
        for (PearlTree tree : modelsToSync) {
            tree.notifyStructureChanged();
        }
    }

    /**
     * While quiet, childCountDirty is not set either, so countChildren keeps returning the old
     * count until a later structural change.
     */
    public void notifyStructureChanged() {
        if (quiet) {
            PearlUtils.logSingle("Tree is quiet. Catched event dispatch");
            return;
        }
        System.currentTimeMillis();
        childCountDirty = true;
        dispatchEvent("TREE_STRUCTURE_CHANGED");
    }

    /**
     * The event's source is set to this tree, so listeners can tell which tree changed.
     */
    public final void dispatchEvent(String eventConstant) {
        getTreeId();
        getSourceNode();
        SimpleEvent event = new TreeException(this, eventConstant);
        event.source = this;
        dispatch(event);
    }

    @Override
    public String toString() {
        getDisplayName();
        return getClass().getName();
    }

    // Other names its callers give to the tree's own data.

    /** A tree of its hierarchy, below it and of the same owner, is private. */
    public boolean containsPrivateTree() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(false, true, true);
        for (PearlTree tree : trees) {
            if (tree != this && tree.isPrivate()) {
                return true;
            }
        }
        return false;
    }

    public boolean isNew() {
        return isNew;
    }

    /** The id of the tree this one is in, or null for a root. */
    public NodeId getParentTreeId() {
        PearlTree parent = treeNodes.getParentNote();
        return parent != null ? parent.getTreeId() : null;
    }

    /** A tree always has its root: the loader reuses it for the tree's root pearl. */
    public RootNode getRootNode() {
        return getRootNodeOrCreate();
    }

    public RootNode getRoot() {
        return getRootNodeOrCreate();
    }

    /** The tree's id, as a wrapper (DelegatingNote) forwards it. */
    public NodeId getId() {
        return getHitCount();
    }

    public NodeId getNodeId() {
        return getTreeId();
    }

    /** The tree's node in the hierarchy of trees. */
    public TreeHierarchyNode getTreeNode() {
        return treeNodes;
    }

    public TreeHierarchyNode getHierarchy() {
        return treeNodes;
    }

    public TreeHierarchyNode getRootNote() {
        return treeNodes;
    }

    public boolean hasParent() {
        return treeNodes.parent != null;
    }

    public boolean isHidden() {
        return treeNodes.hidden;
    }

    public AssociationUser getOwner() {
        return getOwnerAccount();
    }

    public AssociationUser getAssociation() {
        return getOwnerAccount();
    }

    public void setAssociation(AssociationUser association) {
        setOwnership(association);
    }

    public void assignAssociation(AssociationUser association) {
        setOwnership(association);
    }

    public NodeId getAssoId() {
        return getOwnerId();
    }

    public NodeId getAssociationId() {
        return getOwnerId();
    }

    public SpaceCacheEntry getSpace() {
        return getTeam();
    }

    public boolean isTeam() {
        return hasTeam();
    }

    public boolean isTeamTree() {
        return isCurrentTeamTree();
    }

    public boolean isUserRootTree() {
        return isCurrentUserRoot();
    }

    public boolean isPublicPearlTree() {
        return !isPrivate();
    }

    public boolean isPublic() {
        return !isPrivate();
    }

    /** The drafts (dropzone) trees, built on the device. */
    public boolean isDropzone() {
        return DRAFT_TREE_ID.equals(treeId) || SHARED_DRAFT_TREE_ID.equals(treeId);
    }

    public boolean canEdit() {
        return isAuthor();
    }

    public String getTitle() {
        return getDisplayName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    /** Pearls directly under the root. */
    public int getChildCount() {
        return rootNode == null ? 0 : rootNode.children.size();
    }

    public boolean isChildless() {
        return getChildCount() == 0;
    }

    /** The hits of this tree and its owner's trees below it (the team panel's second count). */
    public int getPearlCount() {
        return getTotalHitCount();
    }

    public int getPearlCount(boolean includeLockedNodes) {
        return getTotalPearlCount(includeLockedNodes);
    }

    /** The stored scroll offset of the tree's view. */
    public int getHitCount2() {
        return hitCount;
    }

    public boolean isLoaded() {
        return isChildrenLoaded();
    }

    public boolean arePearlsLoaded() {
        return isChildrenLoaded();
    }

    public FileCacheManager getCacheEntry() {
        return cache;
    }

    public void clearContent() {
        unloadChildren();
    }

    public void fireChanged() {
        notifyStructureChanged();
    }

    public void linkChild(TreeNode parentNode, TreeNode node, int index) {
        attachNode(parentNode, node, index);
    }

    /** notify false keeps the trees quiet while the node is attached. */
    public void attachNode(TreeNode parentNode, TreeNode node, int index, boolean notify) {
        boolean wasQuiet = quiet;
        quiet = wasQuiet || !notify;
        attachNode(parentNode, node, index);
        quiet = wasQuiet;
    }

    /** A tree of the current user's own world. */
    public boolean isUserTree() {
        AssociationUser owner = getOwnerAccount();
        return owner != null && owner.isMyWorld();
    }

    public boolean isPrivateTeam() {
        return hasTeam() && isPrivate();
    }

    public boolean hasForeignChild() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, false);
        for (PearlTree tree : trees) {
            if (!tree.getOwnerId().equals(getOwnerId())) {
                return true;
            }
        }
        return false;
    }

    /** A private tree (level 3, not a team's root) among it and its trees: it cannot go into a public team. */
    public boolean hasUnsharedChild() {
        return hasSharedDescendant();
    }

    public boolean hasSharedChild() {
        ArrayList<PearlTree> trees = treeNodes.collectNotes(true, false, false);
        for (PearlTree tree : trees) {
            if (tree.isShared()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUnsharedForeign() {
        return hasForeignUnsharedChild();
    }

    public boolean isClosed() {
        return isTeamClosed();
    }

    public boolean isEditRestricted() {
        return isRestrictedOwner();
    }

    public boolean isParentPrivate() {
        PearlTree parent = treeNodes.getParentNote();
        return parent != null && parent.isPrivate();
    }

    /** The tree's team enforces privacy: only its founder moves trees out of it. */
    public boolean isPrivacyEnforced() {
        AssociationUser owner = getOwnerAccount();
        return owner != null && owner.isPrivacyEnforced();
    }

    /** The gateway sent an edito description with the tree, so its edito can be loaded. */
    public boolean hasEdito() {
        return editoData.value != null;
    }

    /** The sub-tree node that places this tree in its parent tree. */
    public PositionedItem getReferringNode() {
        return getSourceNode();
    }

    /** Open edit: the owner account's private flag, which an edition keeps (EditionProcessor), not the tree's owner-only flag. */
    public boolean isEditableInPlace() {
        AssociationUser owner = getOwnerAccount();
        return owner != null && owner.isPrivate();
    }

    /** A tree of a textbook (the gateway sent a textbook id with it). */
    public boolean isTextbook() {
        return textbookId != 0;
    }

    /** Textbook trees are locked: their team and parent come from the textbook association. */
    public boolean isLocked() {
        return isTextbook();
    }

    /** The root tree of a team's association (its space root). */
    public boolean isSpaceRoot() {
        return isAssociationRoot() && getOwnerAccount().isTeam();
    }

    /** Where an alias tree comes from. */
    public final TreeOrigin origin = new TreeOrigin();
    /** The pearl selection made in the tree, null when nothing is selected. */
    public TreeSelection selection;
    public int followerCount;

    /** The root node's pearls. */
    public RootNode getChildList() {
        return getRootNodeOrCreate();
    }

    /** The association the tree is shared in, with the current user's role in it. */
    public AssociationRef getCollaboration() {
        AssociationUser owner = getOwnerAccount();
        if (owner == null || owner.association == null) {
            return null;
        }
        owner.association.currentUserRole = owner;
        return owner.association;
    }

    /** The tree's descriptor, headed by its edito text. */
    public TreeDescriptor getDescriptor() {
        TreeEditoAmf edito = (TreeEditoAmf) editoData.value;
        return new TreeDescriptor(new TreeLabel(edito != null ? edito.editoText : null));
    }

    /** The sub-tree node in the parent tree that a move or link of this tree acts on, once the parent is shown. */
    public TreeNode getFocusNode() {
        return getSourceNode();
    }

    public int getFollowerCount() {
        return followerCount;
    }

    /** The tree's picks, as its root's medals (getMedalsForPearl) count them; 0 until they are loaded. */
    public int getPickCount() {
        RootNode root = getRootNode();
        return root != null && root.getMedalsResult().hasValue() ? ((MedalsAmf) root.getMedalsResult().value).picks.pickCount : 0;
    }

    /** The tree's pearls as the gateway counts them: 0 for an empty tree. */
    public double getScore() {
        return serverPearls;
    }

    /** The hierarchy node whose tree this one takes its inherited values from: its parent's. */
    public TreeHierarchyNode getLinkedTree() {
        return treeNodes.parent != null ? treeNodes.parent : treeNodes;
    }

    /** The edito loader, and the medals of the tree's root pearl. */
    public TreeLoaders getLoaders() {
        return new TreeLoaders(editoData, getRootNodeOrCreate().getMedalsResult());
    }

    /** The pearls of this tree and its trees below it, all of them, when the association owns it: its account's from its root. */
    public int getMemberCount(NodeId associationId) {
        AssociationUser owner = getOwnerAccount();
        if (owner == null || owner.association == null || !Objects.equals(associationId, owner.getAssociationId())) {
            return 0;
        }
        return getTotalPearlCount(true);
    }

    public AssociationUser getNodeOwner() {
        return getOwnerAccount();
    }

    public TreeOrigin getOrigin() {
        return origin;
    }

    /** The tree's node in the hierarchy of trees, below its parent. */
    public TreeHierarchyNode getParentNode() {
        return treeNodes;
    }

    public TreeSelection getSelection() {
        return selection;
    }

    /** No tree below this one belongs to a team other than the given space. */
    public boolean isAllowedIn(SpaceCacheEntry space) {
        return !hasDescendantWithOtherTeam(space);
    }

    /** Trees in the trash are archived. */
    public boolean isArchived() {
        return isRemoved();
    }

    /**
     * A tree open to the user's edits, his own: the bottom bar then moves it rather than picks it,
     * and shows no connection status (NavigationBar.hasOpenTree).
     */
    public boolean isOpen() {
        return isAuthor();
    }

    /** A tree of a user's own world, in no team. */
    public boolean isPersonal() {
        return !hasTeam();
    }

    /** The tree is placed in its parent through an alias (a reference node). */
    public boolean isReference() {
        PositionedItem source = getSourceNode();
        return source != null && source.isReference;
    }

    /** The tree is the trash or lies in it. */
    public boolean isRemoved() {
        for (TreeHierarchyNode node = treeNodes; node != null; node = node.parent) {
            if (node.note != null && TRASH_TREE_ID.equals(node.note.treeId)) {
                return true;
            }
        }
        return false;
    }

    /** A tree of a team space (its owner account is a team). */
    public boolean isSpaceTeam() {
        AssociationUser owner = getOwnerAccount();
        return hasTeam() && owner != null && owner.isTeam();
    }

    /** The current user is a member of the tree's team. */
    public boolean isSubscribed() {
        AssociationUser owner = getOwnerAccount();
        return hasTeam() && owner != null && owner.isMember();
    }

    /** A tree of the history's id lists pages from the deck; search results list their own. */
    public boolean isVirtual() {
        return HISTORY_TREE_ID.equals(treeId);
    }

    /** A foreign tree is placed in the user's trees through an alias. */
    public boolean needsAlias() {
        return !isAuthor();
    }

    /** The pending edits went out with a sync request. */
    public void onSyncSent() {
        pendingEdits = 0;
    }

    public NodeId getSpaceId() {
        return getTeamId();
    }

    /** Edits of the tree wait to be sent to the gateway. */
    public boolean hasPendingChange() {
        return pendingEdits > 0;
    }

    public boolean isAlias() {
        return isReference();
    }

    /** The textbook tree the tree belongs to, or null. */
    public NodeId getMedalTextbook() {
        return textbookId != 0 ? new NodeId(textbookId) : null;
    }
}
