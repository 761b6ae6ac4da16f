/*
 * Runs one paging step for a navigation. Mode 0 appends the current user's last added pearls to a
 * team tree, and any other mode appends more activity items to the network tree. startProcessing
 * sends the remote request with this object, or with a NotificationsCallback, as receiver.
 * onSuccess merges the returned items into tree, stores tree on the navigation event and finishes.
 * fail rejects the navigation and puts the pagination listener back in its previous state with a
 * failure flag for that mode. The caller must set tree before mode 0 starts; other modes take it
 * from the navigator state.
 */
package app.pearl.load;

import app.background.BaseTask;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TeamNode;
import app.tree.TreeNode;

import amf.service.AmfBridge;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.assertions.Assertions;

import app.database.PearlUtils;

import app.ui.ViewUtils;

import app.pearl.layout.PearlLayout;

import app.navigation2.NavigationEvent;
import app.navigation2.NavigationListener;
import app.navigation2.Navigator;
import app.navigation2.RecyclerChildHelper;

import app.net.ResultCallback;

import notifications.NotificationsCallback;
import notifications.NotificationsManager;

import paging.NavigationParams;

import app.util.BitUtils;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.LinkedList;
import java.util.List;

public final class LoadMoreCallback extends BaseTask implements ResultCallback {

    /**
     * Read as a TeamNode in mode 0; in other modes loadMyNetwork assigns it.
     */
    public PearlTree tree;
    public final int mode;

    public LoadMoreCallback(int mode) {
        super(3);
        this.mode = mode;
    }

    @Override public void startProcessing(Navigator owner, NavigationEvent value) {
        switch (mode) {
            case 0:
                super.startProcessing(owner, value);
                TeamNode teamNode = (TeamNode) tree;
                // With no tree, or with hasMore false, no request is sent and the navigation is
                // rejected.
                if (teamNode != null && teamNode.hasMore) {
                    AmfBridge feedCache = CacheHolder.instance.feedCache;
                    SessionManager sessionManager = SessionManager.instance;
                    PearlLayout layout = sessionManager.mediaManager.treeLayout;
                    int viewWidth = layout.viewWidth();
                    int pearlHeight = layout.pearlHeightFor(viewWidth);
                    int columnCount = PearlLayout.columnCountFor(viewWidth, pearlHeight);
                    // Page size follows the grid: three rows of columns when useScaledOffset is
                    // set, otherwise two, with a floor of 2. For example, 4 columns gives 12 or 8,
                    // and 0 columns gives 2.
                    final int limit = ViewUtils.useScaledOffset ? columnCount * 3 : columnCount * 2;
                    int max = Math.max(2, limit);
                    // The offset continues from the height that onSuccess stored from the previous
                    // page.
                    double offset = teamNode.loadOffset;
                    PearlUtils.toLogString("loadMoreLastAddedPearls for curret User");
                    NodeId userId = sessionManager.currentUser.key;
                    C_2.D("loadMoreLastAddedPearls", this, false).execute(userId, offset, max);
                } else {
                    onNavigationForbidden();
                }
                break;
            default:
                super.startProcessing(owner, value);
                loadMyNetwork(owner);
                break;
        }
    }

    @Override public void fail(Exception error) {
        switch (mode) {
            case 0: {
                onNavigationForbidden();
                NavigationListener listener = SessionManager.instance.mediaManager.view.graphLayer.paginationState;
                PearlUtils.logSerializable("onMyInterestsLoadMoreFailure");
                // The listener goes back to previousState and records that the interests feed
                // failed; the default branch below does the same for the network feed.
                listener.state = listener.previousState;
                listener.myInterestsLoadMoreFailed = true;
                break;
            }
            default: {
                PearlUtils.logSerializable("onFailure");
                onNavigationForbidden();
                NavigationListener listener = SessionManager.instance.mediaManager.view.graphLayer.paginationState;
                PearlUtils.logSerializable("onMyNetworkLoadMoreFailure");
                listener.state = listener.previousState;
                listener.myNetworkLoadMoreFailed = true;
                break;
            }
        }
    }

    @Override public void onSuccess(Object returnValue) {
        switch (mode) {
            case 0:
                List<?> result = (List<?>) returnValue;
                // The reply is a list: the first element is the hasMore flag and the second is a
                // TreeAmf whose neighbours hold the pearls.
                Boolean hasMore = (Boolean) result.get(0);
                PearlUtils.toLogString("load more success, has more:", hasMore);
                TeamNode teamNode = (TeamNode) tree;
                teamNode.hasMore = hasMore;
                TreeAmf newTree = (TreeAmf) result.get(1);
                List<?> pearls = newTree.neighbours;
                if (pearls != null && pearls.size() != 0) {
                    for (PearlAmf mAmfPearl : (List<PearlAmf>) newTree.neighbours) {
                        TreeNode node = PearlUtils.pearlAmfToNode(mAmfPearl, teamNode);
                        // Each pearl is converted against teamNode and inserted into its root in
                        // reply order.
                        teamNode.getRootNode().insertChild(-1, node);
                    }
                    teamNode.childrenLoaded = true;
                } else {
                    PearlUtils.logSerializable("no pearls in tree");
                }
                // The TreeAmf height becomes the next offset, and it is updated even when the page
                // held no pearls.
                teamNode.loadOffset = newTree.height;
                ((NavigationEvent) value).setTree(teamNode);
                finishNavigation();
                break;
            default:
                List<?> myNetworkApi = (List<?>) returnValue;
                PearlUtils.toLogString("onSuccess");
                for (MyNetworkItemAmf item : (List<MyNetworkItemAmf>) myNetworkApi) {
                    TreeNode node = PearlUtils.toNetworkItem(item);
                    // Network items are attached to the root of the tree that loadMyNetwork took
                    // from the navigator state.
                    tree.attachNode(tree.getRootNode(), node, -1);
                }
                ((NavigationEvent) value).setTree(tree);
                finishNavigation();
                break;
        }
    }

    private void loadMyNetwork(Navigator owner) {
        SessionManager sessionManager = SessionManager.instance;
        NotificationsManager manager = sessionManager.pollingManager;
        // Paging happens only in the my-activity view while more activities exist; every other
        // case falls through to the rejection at the end.
        if (owner.description.isMyActivity()) {
            boolean hasMore = manager.hasMoreActivities;
            if (hasMore) {
                RecyclerChildHelper destination = owner.state;
                tree = destination != null ? (PearlTree) destination.second : null;
                NavigationParams params = owner.description.params;
                Assertions.checkTrue(manager.activities != null && hasMore);
                PearlUtils.toLogString("loadMoreMyActivity");
                // The notifications manager gets this task as its listener before the request is
                // sent.
                manager.listener = this;
                AmfBridge networkCache = CacheHolder.instance.networkCache;
                NodeId userId = sessionManager.currentUser.key;
                int activityCount = manager.activities.size();
                int type = BitUtils.ordinal(params.type);
                LinkedList<?> list = params.getUserIds();
                // The arguments are the user, the count of activities already held, the manager's
                // cursor, 50, the ordinal of the params type and the user id list.
                C_2.D("getMyNetworkList", new NotificationsCallback(manager, 2), true)
                        .execute(userId, activityCount, manager.cursor, 50, type, list);
                return;
            }
        }
        PearlUtils.toLogString("not loading more, since there is nothing more to load");
        onNavigationForbidden();
    }
}
