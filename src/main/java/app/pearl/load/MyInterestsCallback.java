/*
 * Runs the two network steps that grow an already loaded My Interests discover tree: adding one
 * pearl at the front and fetching the next page at the end. The caller sets currentTree and picks
 * the step with kind. startProcessing then sends the request. onSuccess converts each returned
 * pearl, marks it selected when its score reaches the tree's threshold, stores the tree in the
 * navigation event and finishes navigation. Without a tree, or for load more when hasMore is
 * false, startProcessing forbids the navigation instead of sending anything. Kind 1 failures reset
 * the pagination state so the page can be asked for again.
 */
package app.pearl.load;

import app.navigation2.NavigationListener;
import amf.service.AmfBridge;
import app.background.BackgroundTask;
import app.background.BaseTask;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import device.DeviceInfo;
import app.pearl.layout.PearlLayout;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;
import app.net.ResultCallback;
import tree.DiscoverNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

public final class MyInterestsCallback extends BaseTask implements ResultCallback {
	
	/**
	 * Tree both steps read and grow; it must be set before startProcessing, which otherwise
	 * forbids the navigation.
	 */
	public DiscoverNode currentTree;
	/**
	 * Zero selects the add-one-pearl step; any other value selects load more in onSuccess and
	 * startProcessing.
	 */
	public final int kind;

	public MyInterestsCallback(int kind) {
		super(3);
		this.kind = kind;
	}

	@Override
	public final void onSuccess(Object result) {
		switch (kind) {
		case 0:
			//ADD ONE PEARL
			TreeAmf treeAmf = (TreeAmf) result;

			if (treeAmf != null && treeAmf.neighbours != null && treeAmf.neighbours.size() != 0) {
				for (PearlAmf resultPearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
					SubscriptionNotification pearlInTree = PearlUtils.toPearlItem(resultPearlAmf);
					pearlInTree.selected = pearlInTree.getPearl().getScore() >= currentTree.threshold;
					// Each pearl goes to index 0, so the reply's order is reversed: neighbours A
					// then B end up as B, A, and lastItem ends as B, the pearl now at the front.
					currentTree.getRoot().insertChild(0, pearlInTree);
					currentTree.lastItem = pearlInTree.getPearl();
				}
			} else {
				PearlUtils.logSerializable("no pearls in tree");
			}

			//final, finishing navigation
			((NavigationEvent) value).locationState.second = currentTree;

			// Navigation targets the first root child that has a summary node; null children and
			// children without one are skipped.
			for (TreeNode node : currentTree.getRootNodeOrCreate().children) {
				if (node != null && node.asSummaryNode() != null) {
					((NavigationEvent) value).navigation.navigating = node.asSummaryNode().id;
					break;
				}
			}
			finishNavigation();
			break;

		default:
			//LOAD MORE
			List<?> lresult = (List<?>) result;
			// The load-more reply is a list whose element 0 is the hasMore flag and element 1 the
			// TreeAmf page.
			Boolean hasMore = (Boolean) lresult.get(0);
			PearlUtils.toLogString("load more success, has more:", hasMore);
			currentTree.hasMore = hasMore;

			TreeAmf moreTreeAmf = (TreeAmf) lresult.get(1);

			if (moreTreeAmf.neighbours != null && moreTreeAmf.neighbours.size() != 0) {
				for (PearlAmf resultPearlAmf : (List<PearlAmf>) moreTreeAmf.neighbours) {
					SubscriptionNotification pearlInTree = PearlUtils.toPearlItem(resultPearlAmf);
					pearlInTree.selected = pearlInTree.getPearl().getScore() >= currentTree.threshold;
					// Index -1 appends, so the new page keeps its reply order after the pearls
					// already shown.
					currentTree.getRoot().insertChild(-1, pearlInTree);
				}
				currentTree.childrenLoaded = true;
			} else {
				PearlUtils.logSerializable("no pearls in tree");
			}

			//final, finishing navigation
			((NavigationEvent) value).locationState.second = currentTree;
			finishNavigation();
		}
	}

	@Override
	public void fail(Exception exception) {
		switch (kind) {
		// Kind 1 puts the scroll mark back and re-enables load-more, so the same
		// page can be asked for again. All other kinds use the base handling.
		case 1:
			onNavigationForbidden();
			NavigationListener loadMoreState = SessionManager.instance.mediaManager.view.graphLayer.paginationState;
			PearlUtils.logSerializable("onMyInterestsLoadMoreFailure");
			loadMoreState.lastX = loadMoreState.lastY;
			loadMoreState.firstLoad = true;
			break;
		default:
			super.fail(exception);
		}
	}

	@Override
	public final void startProcessing(Navigator navigator, NavigationEvent navigationEvent) {
		switch (kind) {
		case 0:
			super.startProcessing(navigator, navigationEvent);
			if (currentTree != null) {
				PearlTree lastLoadedPearl = currentTree.lastItem;
				AmfBridge bridge = CacheHolder.instance.feedCache;
				// The front pearl's hit count tells the server where to add; when no lastItem
				// exists yet, a zero id is sent.
				NodeId lastItemInDiscover = lastLoadedPearl != null ? lastLoadedPearl.getHitCount() : new NodeId(0L);
				Object[] args = {AmfBridge.toUserAmf(SessionManager.instance.currentUser), lastItemInDiscover};
				BackgroundTask createTask = C_2.D("addOnePearlToDiscover", this, false);
				createTask.execute(args);
			} else {
				onNavigationForbidden();
			}
			break;

		default:
			super.startProcessing(navigator, navigationEvent);

			if (currentTree != null && currentTree.hasMore) {
				// load next discover
				PearlTree lastLoadedPearl = ((app.tree.AbstractNoteNode) currentTree.getRoot().getChildAt(currentTree.getRoot().children.size() - 1)).getTree();
				AmfBridge bridge = CacheHolder.instance.feedCache;
				SessionManager sessionManager = SessionManager.instance;
				PearlLayout pearlLayout = sessionManager.mediaManager.pearlLayout;
				int viewWidth = pearlLayout.viewWidth();
				int pearlHeight = pearlLayout.pearlHeightFor(viewWidth);
				int columnCount = PearlLayout.columnCountFor(viewWidth, pearlHeight);
				// Pages cover whole rows: with 4 columns, 12 pearls are asked for on a large
				// screen and 8 otherwise.
				int requestLength = DeviceInfo.largeScreen ? columnCount * 3 : columnCount * 2;
				double score = lastLoadedPearl.getScore();
				NodeId lastReadPos = lastLoadedPearl.getHitCount();
				PearlUtils.toLogString("load more MyInterests for curret User");

				BackgroundTask createTask = C_2.D("loadMoreDiscover", this, false);
				createTask.execute(sessionManager.currentUser.key, score, lastReadPos, requestLength);
			} else {
				onNavigationForbidden();
			}
		}
	}
	
}
