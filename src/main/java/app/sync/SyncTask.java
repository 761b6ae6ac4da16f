/*
 * Wraps one deferred action as an Operation, with kind choosing what run does and what payload is
 * cast to. Kind 0 drains a GraphicalSyncQueue into TreeSyncTask actions, kind 1 runs a search from
 * a tablet search fragment, and kind 2 defers itself until the menu closes. Kind 3 opens a
 * notification item, kind 4 shows the USER_BLOCKED_PANEL popup, and any other kind runs payload as
 * an Operation.
 */
package app.sync;

import app.post.PostedTask;

import app.invite.ClickActionListener;

import app.account.LoginManager;
import actions.ActionQueue;
import actions.Operation;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;
import common.SerializableObject;
import app.graph.VisualGraph;
import app.core.SessionManager;
import debug.SyncLog;
import app.edition.TreeSyncTask;
import app.editor.TaggedCallback;
import fragment.ClickHandler;
import app.action.MultiCallback;
import actions.ActionList;
import nodeinfo.NodeInfo;
import prompt.RalriFenController;
import app.search.ui.SearchButtonType;
import app.search.ui.TabletSearchFragment;
import app.state.UserSpaces;
import app.tree.DecisionNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.ui.ViewUtils;

import java.util.ArrayList;

// Deferred operation; what run() does depends on kind.
public final class SyncTask implements Operation {
	
    /**
     * Selects the branch of run() and how payload is cast: 0 GraphicalSyncQueue, 1 ClickActionListener,
     * 3 TaggedCallback, 4 MultiCallback. Any other value except 2 runs payload as an Operation.
     */
    public final int kind;
    
    public final Object payload;  // Type depends on kind

    public SyncTask(Object payload, int kind) {
    	this.kind = kind;
    	this.payload = payload; 
    }

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				GraphicalSyncQueue syncQueue = (GraphicalSyncQueue)payload;
	            // Once set it stays set, so after one request waits for a merge, every later
	            // request in this pass stays queued and the order is kept.
	            boolean skipCurrentTTreeSync = false;
	            final ArrayList<SyncRequest> tasks = syncQueue.pendingTasks; 
	            // Iterate over a copy: processed requests are removed from the queue
	            ArrayList<SyncRequest> tasksCopy = new ArrayList<SyncRequest>(tasks);
	            for (SyncRequest currentRequest : tasksCopy) {
	                // Requests whose result is not dirty skip the diff step and go straight to
	                // processing.
	                if (currentRequest.syncResult.dirty) {
	                	// Compute the diff if none is pending, else check that the pending one is up to date
	                	ViewBackgroundTint callback = currentRequest.requestState;
	                	TreeLoadCallback pending = (TreeLoadCallback) callback.tint;
	                	if(pending == null) {
	                		TreeLoadCallback diff = callback.buildDiff();
	                		if (diff != null) {
	                			callback.tintInfo = syncQueue;
	                			callback.sendMerge(diff);
	                		}
	                	}else {
	                		callback.checkUpToDate(pending);
	                	}
	                	ViewBackgroundTint callback2 = currentRequest.requestState;
	                	TreeLoadCallback pending2 = (TreeLoadCallback) callback2.tint;
	                	// A merge counts as in progress while a diff is pending without trees and
	                	// fewer than five empty results have come back; styleRes holds that count,
	                	// raised by onDiffResult, so at 5 the request proceeds without its merge.
	                	boolean waitingForMerge = pending2 != null && pending2.trees == null && callback2.styleRes < 5;
	                	SyncLog.getInstance();
                		if (waitingForMerge) { 
                			SyncLog.getInstance();
                			// A merge is still in progress: hold back the following requests
	                        skipCurrentTTreeSync = true;
	                        continue;
                		}
	                }
	                SyncLog.getInstance();
	                // Process request
	                if (!skipCurrentTTreeSync) {
	                	// Takes the queue head as the current request and stamps lastTaskTime,
	                	// which starts the 30-second window of hasPendingWork.
	                	SyncRequest nextTask = tasks.remove(0);
	                	syncQueue.currentTask = nextTask;
	                	syncQueue.lastTaskTime = System.currentTimeMillis();

	                	NavigationDispatcher h = SessionManager.instance.mediaManager.presenter.navigator;

	                	// One request can trigger both actions: one with false when its result is
	                	// dirty and one with true when it has merged output.
	                	if (nextTask.syncResult.dirty) {
	                		VisualGraph controller = (VisualGraph) h.secondary;
	                		new TreeSyncTask(controller.interaction, controller.actionQueue, nextTask, syncQueue, false).requestAction("GraphicalNavigationController");
	                	}
	                	if (nextTask.syncResult.mergedOutput != null) {
	                		VisualGraph controller = (VisualGraph) h.secondary;
	                		new TreeSyncTask(controller.interaction, controller.actionQueue, nextTask, syncQueue, true).requestAction("GraphicalNavigationController");
	                	} 
	                }
	            }
			}
			break;
			case 1: {
				SerializableObject.logSerializable("performingAction");
		    	ClickActionListener callback = (ClickActionListener) payload;
		    	TabletSearchFragment target = (TabletSearchFragment) callback.target;
		    	SearchButtonType type = (SearchButtonType) callback.argument;
		    	// The query is read from the search field when the action runs, not when it was
		    	// created.
		    	String query = target.searchView.getEditableText().toString();
		    	SerializableObject.logSerializable("search ", type, " for query: ", query);
		    	// Ordinals 0 to 3 pick the search kind; any other button type does nothing.
		    	switch (type.ordinal()) {
		    		case 0:
		    			android.support.v4.media.session.a_2.searchPearltrees(query);
		    			break;
		    		case 1:
		    			android.support.v4.media.session.a_2.searchAccount(query);
		    			break;
		    		case 2:
		    			android.support.v4.media.session.a_2.searchPeople(query);
		    			break;
		    		case 3:
		    			android.support.v4.media.session.a_2.searchTextbook(query);
		    			break;
		    		default:
		    			break;
		    	}
		    }
			break;
			// Instead of running now, wraps itself in PostedTask with code 7 and hands that to the
			// menu controller to run once the menu has closed.
			case 2: {
				((GLActivity)SessionManager.instance.currentActivity).menuController.runWhenClosed(new PostedTask(this, 7));
			}
			break;
			case 3: {
				TaggedCallback tagged = (TaggedCallback) payload;
				TreeNode selectedNode = (TreeNode) tagged.target;
				// A notif with flagCount 26 navigates to the id in unreadFlag with voteCount as
				// the second id, flagCount 6 uses notif.user's id for both, and any other node,
				// including one with no notif, opens as a notification item.
				if(selectedNode instanceof DecisionNode && ((DecisionNode)selectedNode).item.notif != null && ((DecisionNode)selectedNode).item.notif.flagCount == 26) {
					 NodeId pollId = new NodeId(((DecisionNode)selectedNode).item.notif.unreadFlag);
					 SessionManager.instance.eventBus.navigateToWithFlag(pollId,new NodeId(((DecisionNode)selectedNode).item.notif.voteCount),null,false);
				}else if(selectedNode instanceof DecisionNode && ((DecisionNode)selectedNode).item.notif != null && ((DecisionNode)selectedNode).item.notif.flagCount == 6) {
					long treeId = ((DecisionNode)selectedNode).item.notif.user.userId;
					SessionManager.instance.eventBus.navigateToWithFlag(new NodeId(treeId),new NodeId(treeId),null,false);
				}  else {
					ViewUtils.showNotificationItem(selectedNode);
				}
			}
			break;
			case 4: {
				SessionManager session = SessionManager.instance;
				LoginManager loginManager = (LoginManager) ((MultiCallback) payload).target;
				GLActivity activity = (GLActivity) loginManager.activity;
				UserSpaces manager = (UserSpaces) loginManager.view;
				// Only the message text varies, on whether the user space is an education child;
				// title, icon and panel name are fixed.
				int destr = manager.isEducationChild() ? R.string.forbidden_ver23: R.string.forbidden_ver2;
				NodeInfo popupParams = new NodeInfo(activity.getString(R.string.forbidden_title), activity.getString(destr), R.drawable.ic_universe, "USER_BLOCKED_PANEL", ActionList.empty());
				popupParams.setPrimaryAction(activity.getString(R.string.forbidden_ok), new ClickHandler(activity, 5));
				session.executor.pushFragmentController(activity,	new RalriFenController(null,popupParams, 1));
				// Pushed with an OK action of ClickHandler code 5 on the same activity, and the
				// screen is kept on after the popup is shown.
				loginManager.setKeepScreenOn(true);
			}
			break;
			 
			default: {
				// A null payload makes this a no-op.
				Operation task = (Operation)this.payload;
				if(task != null)
					task.run();
			}
		}
    } 
}
