/*
 * Carries out a node move through a sync, in one of two modes. Mode 0 waits for the controller's
 * "synchronizeEvent", queues a SyncMoveOperation from origin to destinationNodeId, synchronizes,
 * and reports the request's outcome to a SyncListener. Mode 1 treats any event as the cue to stop
 * listening to the controller and hand the moved node, its origin tree and the destination to a
 * PearlListener.
 */
package app.sync;

import app.resource.PearlListener;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import events.Event;
import events.EventBus;
import events.Listener;
import events.SimpleEvent;

// simpleType 0: waits for the sync to queue a move and reports the result to a SyncListener,
// simpleType 1: waits for the sync to hand the moved node to a PearlListener
public final class SyncAction implements Listener {
	public final int simpleType;
	public final SyncController controller;
	public final Object subject;
	/**
	 * Mode 0: the source NodeId, set by the caller before the sync event; mode 1: the origin
	 * PearlTree.
	 */
	public Object origin;
	public NodeId destinationNodeId;
	/**
	 * Mode 0: the request being followed, possibly null; mode 1: the PearlListener to notify.
	 */
	public Object observer;

	public SyncAction (SyncController controller, SyncListener listener) {
		this.simpleType = 0;
		this.controller = controller;
		this.subject = listener;
	}

	public void queueAndRegister() {
		NodeId origin = (NodeId) this.origin;
		NodeId destination = this.destinationNodeId;
			
		// add pending modifications
		SyncMoveOperation move = new SyncMoveOperation();
		move.from = origin;
		move.to = destination;
			
		controller.pendingChanges.extraItems.add(move);
			
		controller.synchronize();
		
		EventBus request = controller.currentRequest;
		observer = request;
		  
		if(request != null) {
			request.subscribe("SynchroChangedState", this);
		}
	}
	
	@Override
	public final void onEvent(Event event) {
		switch (this.simpleType) {
		case 0: {
			SyncListener listener = (SyncListener) this.subject;
			if (event instanceof SimpleEvent) {
				SimpleEvent switchEvent = (SimpleEvent)event;
				
				String eventType = switchEvent.type;
				if ("SynchroChangedState".equals(eventType)) {
					int state = ((SyncRequest) this.observer).state;
					// State 4 reports an error and 3 a success; other states report nothing.
					if (state == 4) {
						listener.onSynchroError();
					}
					else if (state == 3) {
						listener.onSynchroSuccess();
					}
						
					// Only state 5 keeps the subscription, so a later change can still be
					// reported.
					if (((SyncRequest) this.observer).state != 5) {
						((SyncRequest) this.observer).unsubscribe("SynchroChangedState", this);
					}
				}
				else if ("synchronizeEvent".equals(eventType)) {
					this.controller.unsubscribe("synchronizeEvent", this);
					this.queueAndRegister();
				}
			}
		}
		break;
		default: {
			// Mode 1 acts on the first event of any type.
			this.controller.unsubscribe("synchronizeEvent", this);
			((PearlListener)this.observer).onNodeReady((TreeNode)this.subject, 
																(PearlTree)this.origin,
																this.destinationNodeId);	
			}
		}
	}

	public SyncAction (SyncController controller, TreeNode nodeMoved, PearlTree originTree, NodeId destinationNodeId, PearlListener pearlTreeProvider) {
		this.simpleType = 1;
		this.controller = controller;
		this.subject = nodeMoved;
		this.origin = originTree;
		this.destinationNodeId = destinationNodeId;
		this.observer = pearlTreeProvider;
	}
}
