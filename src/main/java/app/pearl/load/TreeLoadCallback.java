/*
 * Loads the three root views a user navigates to: kind 0 builds the My Interests discover tree,
 * kind 1 the last-added history tree, and any other kind the My Network activity tree.
 * startProcessing sends the request for the kind. onSuccess turns the reply into a locally built
 * tree, stores it as the second part of the navigation event's location state and finishes
 * navigation. The My Interests reply also carries a polling interval that can reschedule My
 * Network polling. The activity path reuses the list kept in the polling manager when no new
 * activity is pending. Every failure is reported to the owning Navigator.
 */
package app.pearl.load;

import amf.service.AmfBridge;
import app.assertions.DebugAssert;
import app.background.BackgroundTask;
import app.background.BaseTask;
import app.util.BitUtils;
import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.pearl.layout.PearlLayout;
import app.tree.loading.PearlTreeLoader;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;
import app.net.ResultCallback;
import notifications.NotificationsCallback;
import notifications.NotificationsManager;
import notifications.PollingScheduler;
import paging.NavigationParams;
import app.actions.DispatchTask;
import app.tree.AssociationUser;
import tree.DiscoverNode;
import app.tree.GroupNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SubscriptionNotification;
import app.tree.TeamNode;
import app.tree.TreeNode;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

public final class TreeLoadCallback extends BaseTask implements ResultCallback {

	public final int kind;

	public TreeLoadCallback(int kind) {
		super(3);
		this.kind = kind;
	}

	@Override
	public final void onSuccess(Object result) {

		switch (kind) {
		case 0:

			// The reply is a list whose element 0 is the hasMore flag, element 1 the TreeAmf of
			// pearls, and element 2 the next polling interval, which may be null.
			List<?> lresult = (List<?>) result;
			TreeAmf treeAmf = (TreeAmf) lresult.get(1);
			
			DiscoverNode newTree = new DiscoverNode();
			// Built locally with fixed ids from PearlTree constants, not ids from the response (its root's too).
			newTree.treeId = PearlTree.TEMP_TREE_ID;
			newTree.defaultTreeId = PearlTree.TEMP_TREE_ID;
			AssociationUser owner = new AssociationUser();
			owner.token = PearlTree.DRAFT_TREE_ID;
			newTree.setOwnership(owner);
			newTree.setName(SessionManager.instance.application.getString(R.string.strNavigationMyInterests));
			// The reply's height is the score cut-off: with a threshold of 0.5, a pearl scoring
			// 0.7 is selected and one at 0.3 is not.
			newTree.threshold = treeAmf.height;
			if (treeAmf.neighbours != null) {
				for (PearlAmf resultPearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
					SubscriptionNotification pearlInTree = PearlUtils.toPearlItem(resultPearlAmf);
					pearlInTree.selected = pearlInTree.getPearl().getScore() >= newTree.threshold;
					newTree.getRoot().insertChild(-1, pearlInTree);
				}
			}
			newTree.childrenLoaded = true;
			newTree.hasMore = (Boolean) lresult.get(0);
			newTree.getRoot();
			//final, finishing navigation
			((NavigationEvent) value).locationState.second = newTree;

			// Navigation targets the first root child with a summary node; null entries and
			// children without one are skipped.
			for (TreeNode node : newTree.getRootNodeOrCreate().children) {
				if (node != null && node.asSummaryNode() != null) {
					((NavigationEvent) value).navigation.navigating = node.asSummaryNode().id;
					break;
				}
			}

			// Navigation is finished before the interval is read, so a null or non-positive
			// interval only skips the polling step below.
			finishNavigation();

			Integer updateInterval = (Integer) lresult.get(2);
			PearlUtils.toLogString("nextPollingInterval", updateInterval);
			if (updateInterval != null && updateInterval > 0) {
				PearlUtils.toLogString("should trigger my network polling");
				PollingScheduler pollingScheduler = SessionManager.instance.pollingManager.pollingScheduler;
				pollingScheduler.setUpdateInterval(updateInterval);
				// (re)schedule the next polling run
				if (pollingScheduler.running && pollingScheduler.updateIntervalMillis > 0L) {
					pollingScheduler.scheduled = true;
					PearlUtils.toLogString("schedulePolling");
					Handler handler = pollingScheduler.handler;
					handler.removeCallbacks(pollingScheduler.pollTask);
					pollingScheduler.pollTask = new DispatchTask(pollingScheduler, 7);
					handler.postDelayed(pollingScheduler.pollTask, pollingScheduler.updateIntervalMillis);
				}
			}
			
			break;
			
		case 1:

			List<?> mResult = (List<?>) result;
			TreeAmf lastAddsTreeAmf = (TreeAmf) mResult.get(1);
			TeamNode newLocalTree = new TeamNode();
			newLocalTree.treeId = PearlTree.SEARCH_TREE_ID;
			newLocalTree.defaultTreeId = PearlTree.SEARCH_TREE_ID;
			AssociationUser localOwner = new AssociationUser();
			localOwner.token = PearlTree.HISTORY_TREE_ID;
			newLocalTree.setOwnership(localOwner);
			newLocalTree.setName(SessionManager.instance.application.getString(R.string.strNavigationHistory));
			// Where the next page starts (LoadMoreCallback mode 0).
			newLocalTree.loadOffset = lastAddsTreeAmf.height;
			if (lastAddsTreeAmf.neighbours != null) {
				for (PearlAmf currentTreeAmf : (List<PearlAmf>) lastAddsTreeAmf.neighbours) {
					TreeNode treeRoot = null;
					// The tree manager is looked up for each item and passed to createTreeFromAmf
					// when building subscription trees.
					TreeManager m = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;

					// The item's top value picks the node: 2, 4 and 6 give an unshared
					// subscription, 5 gives a shared one, and 1 gives a group node.
					switch (currentTreeAmf.top) {
					case 2:
					case 4:
						PearlTree tree = AmfBridge.createTreeFromAmf(currentTreeAmf.tree, m);
						SubscriptionNotification subscription = new SubscriptionNotification(tree);
						subscription.shared = false;
						treeRoot = subscription;
						treeRoot.setModel(newLocalTree);
						break;
					case 1:
						GroupNode node = PearlTreeLoader.createItem(currentTreeAmf);
						node.setModel(newLocalTree);
						// The group node's three topic ids come from the item's id, its version
						// and its parent tree's owner id.
						node.tertiaryTopic = new NodeId((long) currentTreeAmf.id);
						node.primaryTopic = new NodeId((long) currentTreeAmf.version);
						node.secondaryTopic = new NodeId((long) currentTreeAmf.parentTree.ownerId);
						treeRoot = node;
						break;
					case 5:
						tree = AmfBridge.createTreeFromAmf(currentTreeAmf.tree, m);
						subscription = new SubscriptionNotification(tree);
						subscription.shared = true;
						subscription.setModel(newLocalTree);
						treeRoot = subscription;
						break;
					case 6:
						tree = AmfBridge.createTreeFromAmf(currentTreeAmf.tree, m);
						subscription = new SubscriptionNotification(tree);
						subscription.shared = false;
						treeRoot = subscription;
						treeRoot.setModel(newLocalTree);
						break;
					default:
						// For an unknown top, treeRoot stays null and that null is still inserted;
						// the navigation loop below skips null children.
						DebugAssert.fail("To be implemented");
						break;
					}

					newLocalTree.getRoot().insertChild(-1, treeRoot);
				}
			}
			newLocalTree.childrenLoaded = true;
			newLocalTree.hasMore = (Boolean) mResult.get(0);

			newLocalTree.getRoot();
			//final, finishing navigation
			((NavigationEvent) value).locationState.second = newLocalTree;

			for (TreeNode node : newLocalTree.getRootNodeOrCreate().children) {
				if (node != null && node.asSummaryNode() != null) {
					((NavigationEvent) value).navigation.navigating = node.asSummaryNode().id;
					break;
				}
			}

			finishNavigation();
			break;

		default:
			
			PearlUtils.toLogString("onSuccess");
			// The filter-button flag is written only while it is false, so it turns true with the
			// first non-empty list and this code never sets it back.
			boolean isFilterMyNetworkShown = (Boolean) PreferenceStore.getValueForCurrentUser("FILTER_MYNETWORK_BUTTON_SHOWN", false);
			if (!isFilterMyNetworkShown) {
				List<?> myNetworkResult = (List<?>) result;
				PreferenceStore.putValueForCurrentUser("FILTER_MYNETWORK_BUTTON_SHOWN", myNetworkResult.size() > 0);
			}
			
			List<MyNetworkItemAmf> resultList = (List<MyNetworkItemAmf>) result;
			PearlTree myNetwork = new PearlTree();
			AssociationUser oNetwork = new AssociationUser();
			oNetwork.token = PearlTree.TRASH_TREE_ID;
			myNetwork.setOwnership(oNetwork);
			myNetwork.defaultTreeId = PearlTree.TRASH_TREE_ID;
			
			for (MyNetworkItemAmf resultAmf : resultList) {
				TreeNode pearlNode = PearlUtils.toNetworkItem(resultAmf);
				// Items for which toNetworkItem returns null are dropped; the rest are appended in
				// reply order.
				if (pearlNode != null) {
					myNetwork.attachNode(myNetwork.getRoot(), pearlNode, -1);
				}
			}
			
			myNetwork.childrenLoaded = true;
			// Zeroing activityCount lets the next activity navigation reuse this list, because
			// startProcessing checks the count before asking the server again.
			SessionManager.instance.pollingManager.activityCount = 0;

			//final, finishing navigation
			((NavigationEvent) value).locationState.second = myNetwork;
			finishNavigation();
		}
	}

	@Override
	public final void fail(Exception exception) {
		switch (kind) {
			case 0:
				PearlUtils.toLogString("exception loading My Interests");
				((Navigator) owner).onRequestFailed(this, (NavigationEvent) value);
				break;
			case 1:
				PearlUtils.toLogString("exception loading My LastAdds");
				((Navigator) owner).onRequestFailed(this, (NavigationEvent) value);
				break;
			default:
				PearlUtils.logSerializable("exception loading My Interests"); 
				((Navigator) owner).onRequestFailed(this, (NavigationEvent) value);
			}
	}

	@Override
	public final void startProcessing(Navigator navigator, NavigationEvent navigationEvent) {
		switch (kind) {
		case 0:
			
			super.startProcessing(navigator, navigationEvent);
			AmfBridge bridge = CacheHolder.instance.feedCache;
			PearlUtils.toLogString("getDiscover for curret User");
			int requestLength = 50;
			BackgroundTask createTask = C_2.D("getDiscoverTreeAndNextPollingInterval", this, false);
			createTask.execute(SessionManager.instance.currentUser.key, requestLength);
			
			break;
			
		case 1:
			super.startProcessing(navigator, navigationEvent);
			AmfBridge mBridge = CacheHolder.instance.feedCache;
			PearlUtils.toLogString("getLastAddedPearls for curret User");
			BackgroundTask mCreateTask = C_2.D("getLastAddedPearls", this, false);
			int mRequestLength = 50;
			mCreateTask.execute(SessionManager.instance.currentUser.key, mRequestLength);
			break;

		default:
			super.startProcessing(navigator, navigationEvent);
			SessionManager sessionManager = SessionManager.instance;
			NotificationsManager activityManager = sessionManager.pollingManager;
			NavigationParams params = navigationEvent.navigation.params;
			// Cached activities are reused only when a list exists, no new activity is counted and
			// the manager is not active; onSuccess then runs at once with that list.
			if (!(activityManager.activities == null || activityManager.activityCount > 0 || activityManager.active)) {
				// no need to reload it, it still has data
				PearlUtils.toLogString("no need to load my activity again, using old data");
				onSuccess(activityManager.activities);
			} else {
				PearlUtils.toLogString("really loading my activity");
				// The polling manager keeps this task as its listener, while the reply itself goes
				// to a NotificationsCallback built on that manager.
				activityManager.listener = this;
	
				int length = 50;
				// When at least 50 new activities are pending, the page is padded by row: with 6
				// columns, 50 % 6 = 2, so 4 are added for 54; with 5 columns, 50 % 5 = 0, so a
				// full row is added for 55.
				if (length <= activityManager.activityCount) {
					// round the page size up to a full row of columns
					PearlLayout pearlLayout = sessionManager.mediaManager.pearlLayout;
					int viewWidth = pearlLayout.viewWidth();
					int pearlHeight = pearlLayout.pearlHeightFor(viewWidth);
					int columnCount = PearlLayout.columnCountFor(viewWidth, pearlHeight);
					length += columnCount - length % columnCount;
				}
	
				AmfBridge amfBridge = CacheHolder.instance.contentCache;
				int size = length;
				// The request carries the user key, the page size, a mask taken from the
				// navigation params' type, and the params' user ids.
				int mask = BitUtils.ordinal(params.type);
				LinkedList selectedUserIds = params.getUserIds();
	
				BackgroundTask backgroundTask = C_2.D("getMyNetworkInitialList", new NotificationsCallback(activityManager, 1), true);
				backgroundTask.execute(sessionManager.currentUser.key, size, mask, selectedUserIds);
			}
		}
	}

}
