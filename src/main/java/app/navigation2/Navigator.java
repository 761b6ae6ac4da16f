/*
 * An event bus that runs navigations and holds their state. navigate refuses a tree navigation to
 * the user's own space tree. Otherwise it maps the entry's type to a load task, records whether
 * the target is in the user's account, and hands off to startRequest. startRequest announces the
 * start, makes the task the pending request, and starts it with a navigationEvent that carries the
 * entry, the previous description and the current location. Afterwards, applyNavigation publishes
 * an accepted navigation, while onRequestFailed and cancelPendingRequest clear the pending request
 * and dispatch navigationForbiddenEvent.
 */
package app.navigation2;

import app.background.BaseTask;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2D;
import app.pearl.load.AssociationTreeLoadTask;
import app.pearl.load.FocusPearlLoadTask;
import app.pearl.load.LoadMoreCallback;
import app.pearl.load.MyInterestsCallback;
import app.pearl.load.PopularTrendingLoadTask;
import app.pearl.load.RelatedTreeLoadTask;
import app.pearl.load.TreeHierarchyLoadTask;
import app.pearl.load.TreeLoadCallback;
import app.search.SearchTask;
import mediaextractor.TreeItemInfo;
import tree.DiscoverNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TeamNode;
import app.tree.RootNode;
import app.graph.VisualGraph;
import events.EventBus;

/**
 * Represents navigation state
 */
public final class Navigator extends EventBus {

    /**
     * Only the latest task counts. A failure reported by any other task is ignored.
     */
    public BaseTask pendingRequest;
    public boolean navigating;

    public NavigationEntry description = new NavigationEntry(NavigationType.TREE_NAVIGATION);
    /**
     * Its second value holds the current page, which getCurrentPage casts to PearlTree.
     */
    public RecyclerChildHelper state = new RecyclerChildHelper(0, false);

    public final NavigationFlags history = new NavigationFlags();
    /**
     * Refreshers built with 10 for the tree and 3 for the parent.
     */
    public final NavigationHistory treeRefresher = new NavigationHistory(this, 10);
    public final NavigationHistory parentRefresher = new NavigationHistory(this, 3);
    /** The navigation last accepted, as the screens that follow it read it. */
    public NavigationEntry navigationState = description;

    public Navigator() {
        super(null);
    }

    public void cancelPendingRequest() {
        if (pendingRequest != null) {
            PearlUtils.toLogString("request canceled : ", pendingRequest);
            pendingRequest = null;
            navigating = false;
            // Unlike onRequestFailed, this forbidden event carries no navigation.
            dispatch(new NavigationEvent("navigationForbiddenEvent"));
        }
    }

    public PearlTree getCurrentPage() {
        return (this.state != null) ? (PearlTree) this.state.second : null;
    }

    public void navigateTo(NodeId pearlId, NodeId parentNodeId, NodeId fallbackNodeId, Point2D centerPosition) {
        navigate(NavigationEntry.createTree(pearlId, parentNodeId, fallbackNodeId, centerPosition, true));
    }

    public void navigateToWithFlag(NodeId pearlId, NodeId parentNodeId, NodeId fallbackNodeId, boolean clearPrevious) {
        NavigationEntry entry = NavigationEntry.createTree(pearlId, parentNodeId, fallbackNodeId, null, true);
        entry.clearPrevious = clearPrevious;
        navigate(entry);
    }

    public void navigateToParentTree(PearlTree parentTree) {
        NavigationEntry entry = new NavigationEntry(NavigationType.PARENT_TREE_NAVIGATION);
        entry.parentTree = parentTree;
        navigate(entry);
    }

    public void navigateToNamedPage(String name) {
        // The search starts directly through startRequest, so it skips the space-tree refusal and
        // the account flag that navigate sets.
        SearchTask task = new SearchTask(name, new NodeId(0L), new Point2D(2, 3), 5, new NodeId(0L));
        NavigationEntry entry = NavigationEntry.createSearch(5, name);
        entry.searchInfo.category = 5;
        startRequest(task, entry);
    }

    public void navigate(NavigationEntry entry) {
        PearlUtils.toLogString("navigate using description:", entry);
        SessionManager session = SessionManager.instance;
        NodeId homeSpaceId = session.currentUser.getSpaceTree().nodeId;
        NodeId targetId = entry.secondaryNode;
        // A tree entry that targets the user's space tree is refused. It dispatches
        // navigationForbiddenEvent, and the pending request and navigating flag are left as they
        // were.
        if (entry.isTree() && homeSpaceId.equals(targetId)) {
            dispatch(new NavigationEvent("navigationForbiddenEvent"));
            return;
        }
        PearlUtils.runTrackable(entry.type);
        BaseTask task = null;
        // cases follow the declaration order of NavigationType
        switch (entry.type.ordinal()) {
            // For example, an entry with ordinal 0 or 14 loads with a tree-hierarchy task, and 3
            // or 15 with a focus-pearl task.
            case 0:
            case 14:
                task = new TreeHierarchyLoadTask(entry);
                break;
            case 1: {
                RelatedTreeLoadTask relatedLoad = new RelatedTreeLoadTask(3);
                task = relatedLoad;
                relatedLoad.loadParams = entry;
                break;
            }
            case 2: {
                // The search again, from the parameters its SearchTask left on the entry.
                TreeItemInfo search = entry.searchInfo;
                task = new SearchTask((String) search.title, (NodeId) search.group, entry.position, search.method, (NodeId) search.treeParentId);
                break;
            }
            case 3:
            case 15:
                task = new FocusPearlLoadTask(entry);
                break;
            case 4:
                task = new TreeLoadCallback(0);
                break;
            case 5: {
                MyInterestsCallback myInterestsLoad = new MyInterestsCallback(1);
                task = myInterestsLoad;
                RecyclerChildHelper sessionState = session.eventBus.state;
                PearlTree pt = sessionState != null ? (PearlTree) sessionState.second : null;
                // The my-interests loaders get the current page only when it is a DiscoverNode.
                // Otherwise currentTree is left unset.
                if(pt instanceof DiscoverNode){
                    myInterestsLoad.currentTree = (DiscoverNode) pt;
                }
                break;
            }
            case 6: {
                MyInterestsCallback newInterestsLoad = new MyInterestsCallback(0);
                task = newInterestsLoad;
                RecyclerChildHelper sessionState = session.eventBus.state;
                PearlTree newPt = sessionState != null ? (PearlTree) sessionState.second : null;
                if(newPt instanceof DiscoverNode){
                    newInterestsLoad.currentTree = (DiscoverNode) newPt;
                }
                break;
            }
            case 7:
                task = new TreeLoadCallback(2);
                break;
            case 8:
                task = new LoadMoreCallback(1);
                break;
            case 9:
                task = new AssociationTreeLoadTask(entry);
                break;
            case 10:
                task = new PopularTrendingLoadTask(0);
                break;
            case 11:
                task = new PopularTrendingLoadTask(1);
                break;
            case 12:
                task = new TreeLoadCallback(1);
                break;
            case 13: {
                LoadMoreCallback callbackLoad = new LoadMoreCallback(0);
                task = callbackLoad;
                RecyclerChildHelper sessionState = session.eventBus.state;
                PearlTree loadTree = sessionState != null ? (PearlTree) sessionState.second : null;
                // Likewise, the load-more task gets the current page only when that page is a
                // TeamNode.
                if(loadTree instanceof TeamNode){
                    callbackLoad.tree = (TeamNode) loadTree;
                }
                break;
            }
            default:
                PearlUtils.logPair(entry, "unhandled navigation description: ");
                break;
        }
        switch (entry.type.ordinal()) {
            case 0:
            case 9: {
                // For ordinals 0 and 9, the flag is true only when the entry's secondary node
                // equals the user's world tree id. A null secondary node gives false.
                NodeId accountRootId = session.currentUser.getUserWorld().treeId;
                NodeId treeId = entry.secondaryNode;
                boolean inMyAccount = false;
                if (treeId != null && treeId.equals(accountRootId)) {
                    inMyAccount = true;
                }
                PearlUtils.toLogString("isInMyAccount", inMyAccount);
                session.userActionHandler.first = inMyAccount;
                break;
            }
            // Every other handled ordinal clears the flag. Ordinals beyond 15 leave it unchanged.
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                PearlUtils.toLogString("isInMyAccount", Boolean.FALSE);
                session.userActionHandler.first = false;
                break;
            default:
                break;
        }
        startRequest(task, entry);
    }

    public void startRequest(BaseTask task, NavigationEntry entry) {
        // The start event is dispatched before the new task replaces pendingRequest.
        dispatch(new NavigationStartEvent("NavigationStartEvent"));
        pendingRequest = task;
        this.navigating = true;
        NavigationEvent event = new NavigationEvent("navigationEvent");
        event.navigation = entry;
        NavigationEntry previous = description;
        // When the previous description asked for it, its tertiary node is cleared before it is
        // attached as the previous navigation.
        if (previous.clearPrevious) {
            previous.tertiaryNode = null;
        }
        event.previousNavigation = previous;
        // The location is the state before this navigation changes anything.
        event.location = state;
        pendingRequest.startProcessing(this, event);
    }

    /** The navigation is accepted: its listeners hear the event (state and description are set). */
    public void applyNavigation(NavigationEvent event) {
        // navigationState is set before the dispatch, so listeners that read it see the new entry.
        navigationState = event.navigation;
        dispatch(event);
    }

    public void onRequestFailed(BaseTask task, NavigationEvent event) {
        if (pendingRequest == task) {
            pendingRequest = null;
            this.navigating = false;
            NavigationEvent forbidden = new NavigationEvent("navigationForbiddenEvent");
            forbidden.navigation = event.navigation;
            dispatch(forbidden);
        }
    }

    public PearlTree current() {
        return getCurrentPage();
    }

    /** The root node of the current page; null when no page is shown. */
    public RootNode getCurrent() {
        PearlTree page = getCurrentPage();
        return page != null ? page.getRoot() : null;
    }

    public RootNode getWorkspace() {
        return getCurrent();
    }

    public VisualGraph getTreeModel() {
        return SessionManager.instance.mediaManager;
    }

    /** Switching between single and multiple view reloads the navigation shown. */
    public void onModeChanged(boolean singleMode) {
        PearlUtils.toLogString("onModeChanged single", singleMode);
        // The description itself is resent, with replaceCurrent set on it, and the flag stays set
        // on that object afterwards.
        NavigationEntry entry = description;
        entry.replaceCurrent = true;
        navigate(entry);
    }
}
