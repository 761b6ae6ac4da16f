/*
 * Routes events to one of five behaviours chosen by mode, reading the untyped first and second
 * fields as whatever that behaviour expects. Mode 0 keeps two maps of moved nodes in step with
 * each other. Mode 1 reacts to multi-selection on a VisualGraph. Mode 2 starts an avatar upload
 * and receives its SignupView callbacks, and mode 3 removes an offline pearl after a
 * synchronization. Any other mode moves navigation listening onto a LinkRouter's host; modes 2, 3
 * and the default begin by unsubscribing this handler from the bus they expect it to be on.
 */
package app.sync;

import edition.EditionListener;

import android.graphics.Bitmap;

import actions.ActionQueue;
import app.animation2.ReturnAnimation;
import app.invite.BackgroundTask;
import common.SerializableObject;
import app.core.SessionManager;
import app.dispatch.TaskDispatcher;
import app.dispatch.TaskDispatcher2;
import events.Event;
import events.EventBus;
import events.Listener;
import app.graph.VisualGraph;
import app.gesture.InteractionManager;
import app.gesture.SelectionEventHandler;
import offline.RemoveOfflinePearlTask;
import app.async.LinkRouter;
import app.model2.PearlRecord;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.ViewState;
import scene.section.FollowerSectionApi;
import signup.SignupView;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.service.offline.AddNodeToDropzoneService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventHandler implements Listener, SignupView {

    /**
     * Set at construction and never changed; it picks the branch of onEvent and so the types that
     * first and second must hold.
     */
    public final int mode;
    
    /**
     * Mode 0: HashMap from tree NodeId to the list of nodes recorded under it; mode 1: the
     * VisualGraph; mode 2: the avatar Bitmap; mode 3: the AddNodeToDropzoneService; other modes:
     * the EventBus to leave.
     */
    public Object first;

    /**
     * Mode 0: HashMap from each recorded node to its tree NodeId, the inverse of first; mode 1:
     * the session's selection handler, read for its pendingItems; mode 2: the NodeId passed to the
     * upload; mode 3: the OfflinePearl; other modes: the LinkRouter.
     */
    public Object second;

    /**
     * Leaves first and second null, so a mode 0 handler built this way needs both maps assigned
     * before its first PearlRecord arrives.
     */
    public EventHandler() {
        mode = 0;
    }

	@Override
	public final void onEvent(Event evt) {
		switch (this.mode) {
		case 0: { 
			// Tracks which tree each moved node belongs to, and the nodes moved into each tree
			if (evt instanceof PearlRecord) {
				PearlRecord ppEvent = (PearlRecord) evt;
	            final TreeNode clickedNode = ppEvent.primary;
	            final PearlTree triggerTree = ppEvent.secondary;
	            final PearlTree refTree = ppEvent.tertiary;
	
	            NodeId triggerTreeId = triggerTree.getHitCount();
	            // A node's first event records it under the trigger tree; a later event cancels
	            // the record only when its reference tree is the recorded one. E.g. node A first
	            // seen with trigger T1 gives A→T1 and T1→[A]; a later event with reference T1
	            // removes both, while reference T2 leaves them unchanged.
	            if (!((HashMap) second).containsKey(clickedNode)) {
	                ((HashMap) second).put(clickedNode, triggerTreeId);
	                if (!((HashMap) first).containsKey(triggerTreeId)) {
	                    ((HashMap) first).put(triggerTreeId, new ArrayList<TreeNode>());
	                }
	                ((List) ((HashMap) first).get(triggerTreeId)).add(clickedNode);
	            } else {
	                NodeId refTreeId = refTree == null ? null : refTree.getHitCount();
	                if (((NodeId) ((HashMap) second).get(clickedNode)).equals(refTreeId)) {
	                    ((HashMap) second).remove(clickedNode);
	                    final List nodesForTree = (List) ((HashMap) first).get(refTreeId);
	                    nodesForTree.remove(clickedNode);
	                    // Dropping the emptied list keeps first free of tree ids with no recorded
	                    // nodes, so containsKey on it stays meaningful for the next first-time
	                    // node.
	                    if (nodesForTree.isEmpty()) {
	                        ((HashMap) first).remove(refTreeId);
	                    }
	                }
	            }
			}
	        return;
	    }
	    case 1: {
		    final VisualGraph belravo = (VisualGraph) first;
	        // Acts only when at least one node is pending; the first pending node's view state
	        // picks the section to excite.
	        if (evt.getType() == "NEW_MULTIPLE_NODES_SELECTED_EVENT") {
	            ArrayList selectedNodes = ((SelectionEventHandler) second).pendingItems;
	            if (selectedNodes != null && selectedNodes.size() > 0) {
	                final InteractionManager tempGraphPresenter = belravo.presenter;
	                ViewState primarySection = ((ControllerNode) selectedNodes.get(0)).viewState;
	                
					int graphState = tempGraphPresenter.state;
	                // Proceeds unless the presenter is in state 2 or 3 and its pending action
	                // belongs to another view state.
	                if ((graphState != 2 && graphState != 3) || ((FollowerSectionApi) tempGraphPresenter.pendingAction).getViewState() == primarySection) {
                    	FollowerSectionApi section = (FollowerSectionApi) primarySection.sectionRef;
                    	NodeState excitedState = NodeState.MULTIPLE_EXCITED_STATE;
                        if (section instanceof PageNode) {
                            PageNode tempPearl = PageNode.asPageNode(section);
                            tempPearl.setState(excitedState, false);
                        }
                        
                        if (section instanceof FollowerSection) {
                            FollowerSection tempSection = (FollowerSection) section;
                            // For a section, the second pending item is the first node below it;
                            // with fewer than two items there is nothing to excite beyond the
                            // section itself.
                            ArrayList passengerSections = SessionManager.instance.selectionEventHandler.pendingItems;
                            if (passengerSections != null && passengerSections.size() < 2) {
                            	SerializableObject.logSerializable("Section only. Nothing to do");	            	                 
                            } else if (tempSection.selectedSection == null) {
	                            tempSection.interacting = false;
	                        	PageNode tempPearl2 = PageNode.asPageNode((FollowerSectionApi) ((ControllerNode) passengerSections.get(1)).viewState.sectionRef);
	                            tempPearl2.setState(excitedState, false);
	 	                        SerializableObject.logSerializable("first node below section to excite ", tempPearl2);
	                            tempPearl2.renderThread.process(new TaskDispatcher(9,tempSection,tempPearl2));                      
	                        } else {
	                            SerializableObject.logSerializable("nothing to do. Dragged pearl node already exists: ", tempSection.selectedSection);
	                        }
	                    }
	                    // Runs after either section branch and for other section types too:
	                    // ReturnAnimation with true goes on the graph's animation queue, while
	                    // RELAX_ALL_SELECTED_EVENT below requests the same with false.
	                    ActionQueue mgrCallback = belravo.animations;
	                	new ReturnAnimation(mgrCallback, belravo, true).requestAction("MultipleSelectionExcitePearlManager");
	                } 
	            }
	        } else if (evt.getType() == "RELAX_ALL_SELECTED_EVENT")  {
	        	ActionQueue mgrCallback =  belravo.animations;
	        	new ReturnAnimation( mgrCallback, belravo, false).requestAction("MultipleSelectionExcitePearlManager");
	        	
	        }
	        return;
	    }
	    case 2: { 
	    	// The event data must be the EventBus this handler subscribed to; leaving it first
	    	// means a later navigation event does not start a second upload.
	    	EventBus eventBus = (EventBus) evt.getData();
			eventBus.unsubscribe("navigationEvent", this);
			
			SerializableObject.logSerializable("upload in background started " );
			// The bitmap is written to a JPEG in the disk cache, and that file, the NodeId and
			// this handler go to TaskDispatcher2, run through BackgroundTask; this handler is the
			// SignupView that gets the outcome.
			File diskCacheFile = android.support.v4.media.session.a_2.writeCacheJpeg(SessionManager.instance.application, (Bitmap) first);
			TaskDispatcher2 task = new TaskDispatcher2((NodeId) second, diskCacheFile, this);
			task.flag = true;
			SerializableObject.logSerializable("start avatar upload");
			new BackgroundTask(task).execute(new Void[0]);
	        return;
	    }

	    case 3: {
			// Leaves the synchronize event first, then deletes the offline pearl through
			// RemoveOfflinePearlTask, passing its id as the only element of the Integer array.
			SyncManager.syncController.unsubscribe("synchronizeEvent", this);
			AddNodeToDropzoneService service = (AddNodeToDropzoneService) first;
			Integer[] pearlIds = new Integer[1];
			OfflinePearl offlinePearl = (OfflinePearl) second;
			int counter = AddNodeToDropzoneService.DEFAULT_RESULT;
			SerializableObject.logSerializable("removeOfflinePearlFromDatabase");
			app.background.BackgroundTask removeTask = new RemoveOfflinePearlTask(service, offlinePearl);
			pearlIds[0] = offlinePearl.id;
			removeTask.execute(pearlIds);
	        return;
	    }
	    default: {
			EventBus d = (EventBus) first;
			// Both navigation events are dropped whichever one fired; only navigationEvent then
			// moves listening to the LinkRouter's host bus.
			d.unsubscribe("navigationEvent", this);
			d.unsubscribe("navigationForbiddenEvent", this);
			if ("navigationEvent".equals(evt.getType())) {
				LinkRouter s = (LinkRouter) second;
				d = (EventBus) s.host;
				// With no host bus the router is left as is and not marked initialized.
				if (d != null) {
					s.initialized = true;
					d.subscribe("navigationEvent", new EditionListener(s,3));
				}
			}
	        return;
	    }
		}
    }

	@Override
	public void showError(String errorMessage) {
        // The saved avatar's hash (signupFinishedWith) is stored on the user world's root tree, as
        // both its label and its background URL.
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;	        
        root.label = errorMessage;
        root.setBackgroundUrl(errorMessage);
	}

	@Override
	public void clearErrors() {
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public void showSuccess() {
	}

	@Override
	public boolean handleAvatarResult(TaskDispatcher2 payload) {
		return true;
	}

	/**
	 * General form: the caller supplies mode and the objects that mode's branch casts first and
	 * second to.
	 */
	public EventHandler(int mode, Object first, Object second) {
		this.mode = mode;
		this.first = first;
		this.second = second;
	}

	/**
	 * Builds a mode 1 handler and subscribes it to both multi-selection events on the session's
	 * selection bus, so it receives them from construction on.
	 */
	public EventHandler(VisualGraph belravo) {
		mode = 1;
		this.first = belravo;
		EventBus selectionBus = SessionManager.instance.selectionEventHandler;
		second = selectionBus;
		selectionBus.subscribe("NEW_MULTIPLE_NODES_SELECTED_EVENT", this);
		selectionBus.subscribe("RELAX_ALL_SELECTED_EVENT", this);
	}
}
