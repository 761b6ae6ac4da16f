/*
 * Drives synchronization. Edits collect in a PendingChanges. buildRequest hands that set's lists
 * to a new SyncRequest and starts a fresh set for later edits. The request is sent and then
 * followed through its SynchroChangedState events. Only one request is current; replacing it first
 * merges its lists back so no edit is lost. On state 3 the response is applied and the request
 * goes to the graphical queue; on state 4 its changes return to the pending set. The scheduler's
 * timer starts runs, and each finished run reschedules it.
 */
package app.sync;

import android.os.Handler;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch2.Dispatcher;
import app.actions.DispatchTask;
import app.tree.view.TreeButtonModel;
import app.state.UserSpaces;

import events.Event;
import events.EventBus;
import events.Listener;
import events.SimpleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.dispatch.TreeManager;
import app.navigation2.RecyclerChildHelper;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;

/**
 * Synchronization orchestrator.
 */
public final class SyncController extends EventBus implements Listener {

	public final Dispatcher converter;

	public SyncRequest currentRequest;
	public final GraphicalSyncQueue tracker;
	public final TreeButtonModel outputBuilder;
	public SyncScheduler scheduler;
	public PendingChanges pendingChanges = new PendingChanges();

	/**
	 * The scheduler gets a 5000 ms delay and arms its first delayed task at once; the tracker
	 * shares this scheduler.
	 */
	public SyncController() {
		super(null);
		this.scheduler = new SyncScheduler();
		scheduler.handler = new Handler();
		scheduler.retryHandler = new Handler();
		scheduler.runnable = new DispatchTask(scheduler, 8);
		scheduler.owner = this;
		scheduler.delayMillis = 5000L;
		scheduler.schedule();
		this.tracker = new GraphicalSyncQueue(this.scheduler);

		this.outputBuilder = new TreeButtonModel(null, 0);
		this.outputBuilder.cache = new ArrayList();

		this.converter = new Dispatcher(4, false);
	}

	public final SyncRequest buildRequest() {
		PearlUtils.toLogString("buildSynchronizeRequestAndNextUserModification");

		PendingChanges requestChanges = new PendingChanges();
		if (pendingChanges.hasChanges()) {
			// Walks backwards so removing entry i does not shift entries still to visit. Nodes
			// without modifiedAt leave the pending list: those holding a token move to the new
			// set, the others are dropped.
			for (int i = pendingChanges.associationChanges.size(); i-- > 0;) {
				TreeNode node = (TreeNode) pendingChanges.associationChanges.get(i);
				if (node.modifiedAt == null) {
					if (node.token != null) {
						requestChanges.addAssociation(node);
					}
					pendingChanges.associationChanges.remove(i);
				}
			}
		}

		UserSpaces user = SessionManager.instance.currentUser;
		// The request takes the lists themselves; associationChanges fills the constructor's
		// second slot (keptItems) and associations the third (specificOps).
		SyncRequest request = new SyncRequest(
			pendingChanges.trees,
			pendingChanges.associationChanges,
			pendingChanges.associations,
			pendingChanges.movedTrees,
			pendingChanges.deletedTrees,
			pendingChanges.extraItems);
		// The holder ties the request to the change set that replaces pendingChanges and to an
		// EventHandler that sendRequest subscribes and release detaches.
		ViewBackgroundTint task = new ViewBackgroundTint();
		task.styleRes = 0;
		task.view = request;
		task.tintManager = requestChanges;
		EventHandler handler = new EventHandler();
		handler.first = new HashMap();
		handler.second = new HashMap();
		task.internalTint = handler;
		request.requestState = task;
		// From here new edits collect in requestChanges, apart from the request's lists.
		pendingChanges = requestChanges;
		return request;
	}

	public final void synchronize() {
		PearlUtils.toLogString("synchronize");
		// A request still in flight is dropped: its lists are merged back with tokens kept, so the
		// new request resends them.
		if (currentRequest != null) {
			pendingChanges.mergeRequest(currentRequest, false);
			currentRequest.release();
			currentRequest.unsubscribe("SynchroChangedState", this);
			currentRequest = null;
		}

		// Trees whose children are not loaded yet are loaded first and the
		// synchronization is postponed
		boolean pending = false;
		if (pendingChanges.hasPendingSave) {
			for (PearlTree tree : (List<PearlTree>) pendingChanges.trees) {
				if (!tree.isChildrenLoaded()) {
					SessionManager.instance.getNavigationManager().loadTree(tree.getOwnerId(), tree.getHitCount(), null, true);
					pending = true;
				}
			}
		}
		// One tree needing a load postpones the whole run to the next timer task; nothing is sent.
		if (pending) {
			scheduler.schedule();
		} else {
			currentRequest = buildRequest();
			currentRequest.sendRequest(outputBuilder);
			// onEvent clears currentRequest on any event, so subscribing only after sendRequest
			// keeps the move to state 2 from reaching it.
			currentRequest.subscribe("SynchroChangedState", this);
		}
	}

	/**
	 * Like synchronize, but sends at once without loading trees whose children are missing.
	 */
	public final void resynchronize() {
		if (currentRequest != null) {
			pendingChanges.mergeRequest(currentRequest, false);
			currentRequest.release();
			currentRequest.unsubscribe("SynchroChangedState", this);
			currentRequest = null;
		}
		currentRequest = buildRequest();
		currentRequest.sendRequest(outputBuilder);
		currentRequest.subscribe("SynchroChangedState", this);
	}

	/**
	 * Applies the response of a completed request and hands the request to
	 * the graphical synchronization queue.
	 */
	private void postGraphicSynchronize(SyncRequest request) {
		GraphicalSyncQueue hook = this.tracker;
		ArrayList pending = hook.pendingTasks;
		AssociationSyncResult result = request.syncResult;
		// Only an incomplete result is applied here; a complete one is queued as it is.
		if (!result.complete) {
			request.applyResponse();

			RecyclerChildHelper move = result.helper;
			if (move != null) {
				TreeManager navigation = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
				move.syncTree(navigation);
			}

			AssociationSyncOutputAmf output = request.syncResult.output;
			if (output != null) {
				pending.add(request);
			} else {
				AssociationUser userAssociation = request.lastTree;
				if ((userAssociation != null) && (output != null)) {
					int associationID = output.associationId;

					AssociationRef association = userAssociation.association;
					if(association != null) {
						association.version = associationID;
					}
				}
				request.release();
			}
		} else {
			pending.add(request);
		}

		ArrayList<PearlAmf> pearl = result.pearls;
		UserSpaces user = SessionManager.instance.currentUser;
		if (pearl != null && pearl.size() > 0) {
			AssociationUser worldTree = user.getWorldTree();
			NavigationDispatcher navigation;

			if (worldTree.needsSync()) {
				navigation = (NavigationDispatcher) worldTree.cache.dispatcher;
			} else {
				navigation = worldTree.dispatcher;
			}

			// Each pearl names its tree by version and its node by id; a node shown before the
			// pearl's shareCount is scrolled there. Unknown trees are skipped and the search stops
			// at the first matching node.
			for (PearlAmf amf : pearl) {
				PearlTree tree = navigation.getTreeByPearlId(new NodeId(amf.version));

				if (tree == null) {
					continue;
				}

				for (TreeNode node : (List<TreeNode>) tree.getRootNode().getAllDescendants()) {
					if (node.modifiedAt.equals(new NodeId(amf.id))) {
						if (node.getFirstVisible() < amf.shareCount) {
							node.getFirstVisible();
							node.scrollToPosition(amf.shareCount, true);
						}

						break;
					}
				}
			}
		}


		hook.postSyncRequest(false);
		this.scheduler.reschedule(request.syncResult.version);
	}

	/**
	 * This method is invoked, each time the synchronization request have a
	 * state change.
	 */
	@Override
	public final void onEvent(Event event) {
		// Acts on currentRequest, not on the event. State 4 merges the changes back and clears
		// each node's token and worker id entry; reschedule(-1) keeps the delay. Every event ends
		// with the request cleared and a synchronizeEvent.
		SyncRequest request = this.currentRequest;
		int status = request.state;
		if (status == 4) {
			this.pendingChanges.mergeRequest(request, true);
			SyncScheduler scheduler = this.scheduler;
			if (scheduler != null) {
				scheduler.reschedule(-1L);
			}
			request.release();
		} else if(status == 3) {
			postGraphicSynchronize(request);
		}
		this.currentRequest.unsubscribe("SynchroChangedState", this);
		this.currentRequest = null;
		dispatch(new SimpleEvent("synchronizeEvent"));
	}
}
