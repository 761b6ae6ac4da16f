/*
 * Runs in one of three modes set by the constructor. Modes 0 and 1 wait for a controller's
 * "synchronizeEvent", queue a SyncDeleteOperation for excitedNode, call synchronize and follow the
 * new request's "SynchroChangedState". Mode 2 subscribes itself to a graph presenter's drag events
 * and keeps at most one view state excited: a drag start excites the pending node, and
 * "RELAX_NODE" returns it to normal. excitedNode is shared by every path, and relaxNode only acts
 * on the node it currently holds.
 */
package app.sync;

import app.connection.AppServices;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.gesture.InteractionManager;
import app.gesture.SelectionEventHandler;
import app.graph.VisualGraph;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.image.ImageDecoder;
import app.render.alpha.Opacity;
import app.render.alpha.OpacityNode;
import app.tree.NodeId;
import events.Event;
import events.EventBus;
import events.Listener;
import events.SimpleEvent;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

// simpleType 0 and 1: sync listeners registered on a SyncController,
// simpleType 2: drag listener registered on a VisualGraph
public final class NodeExciteListener implements Listener {
	/**
	 * Modes 0 and 1: the NodeId to send, which must be set before the sync event; mode 2: the
	 * ViewState now excited, or null when none is.
	 */
	public Object excitedNode;
	public final int simpleType;
	public final Object ancestor;
	/**
	 * Mode 2: the presenter's eventQueue, later cast to AppServices for download-state notices;
	 * modes 0 and 1: the request read from currentRequest, possibly null.
	 */
	public Object parameter;

	public NodeExciteListener (SyncController controller) {
		simpleType = 1;
		ancestor = controller;
	}
	
	public NodeExciteListener (SyncController controller, ImageDecoder imageDecoder) {
		simpleType = 0;
		ancestor = controller;
	}

	public NodeExciteListener (VisualGraph graph) {
		simpleType = 2;
		ancestor = graph;
		parameter = graph.presenter.eventQueue;
		InteractionManager eventQueue = graph.presenter;
		eventQueue.subscribe("START_DRAGGING_NODE", this);
		eventQueue.subscribe("RELAX_NODE", this);
	}

	public void startSyncUpdate() {
		// Uses the no-argument SyncDeleteOperation (operation code 26), whose nodeId has to be
		// assigned after construction.
		NodeId nodeId = (NodeId) (this.excitedNode);
		SyncDeleteOperation delete = new SyncDeleteOperation();
		delete.nodeId = nodeId;
		SyncController controller = (SyncController) this.ancestor;
		controller.pendingChanges.extraItems.add(delete);
		// synchronize is expected to set currentRequest; the request is kept in parameter so
		// onEvent can read its state and unsubscribe.
		controller.synchronize();
			
		EventBus request = controller.currentRequest;
		parameter = request;
		if(request != null) {
			request.subscribe("SynchroChangedState", this);
		}
	}
	
	public void startSyncCreate() {
		// Same flow as startSyncUpdate, but the one-argument constructor yields operation code 19.
		SyncDeleteOperation delete = new SyncDeleteOperation((NodeId) (this.excitedNode));
		SyncController controller = (SyncController) this.ancestor;
		controller.pendingChanges.extraItems.add(delete);
		controller.synchronize();
		
		EventBus request = controller.currentRequest;
		parameter = request;
		if(request != null) {
			request.subscribe("SynchroChangedState", this);
		}
	}
		
	@Override
	public final void onEvent(Event event) {
		switch (this.simpleType) {
		case 0: {
			if (event instanceof SimpleEvent) {
				SimpleEvent switchEvent = (SimpleEvent)event;
				
				String eventType = switchEvent.type;
				if ("SynchroChangedState".equals(eventType)) {
					// State 5 keeps the listener subscribed; any other state ends following this
					// request.
					if (((SyncRequest) this.parameter).state != 5) {
						((SyncRequest) this.parameter).unsubscribe("SynchroChangedState", this);
					}
				}
				else if ("synchronizeEvent".equals(eventType)) {
					((SyncController) this.ancestor).unsubscribe("synchronizeEvent", this);
					// The controller subscription was dropped just above, so one registration
					// queues at most one operation.
					startSyncCreate();
				}
			}
		}
		break;
		case 1: {
			if (event instanceof SimpleEvent) {
				SimpleEvent switchEvent = (SimpleEvent)event;
				
				String eventType = switchEvent.type;
				// Mode 1 stops following the request on its first state change, whatever the
				// state.
				if ("SynchroChangedState".equals(eventType)) {
					((SyncRequest) this.parameter).unsubscribe("SynchroChangedState", this);
				}
				else if ("synchronizeEvent".equals(eventType)) {
					
					((SyncController) this.ancestor).unsubscribe("synchronizeEvent", this);
					startSyncUpdate();
				}
			}
		}
		break;
		default: {
		AppServices appServices;

			if (event.getType() == "START_DRAGGING_NODE") {
				InteractionManager eventQueue = ((VisualGraph) ancestor).presenter;
				OpacityNode pendingNode = eventQueue.pendingAction;
				
				if (pendingNode != null) {
					PearlUtils.toLogString(new Object[] {"node to excite", pendingNode });
					ViewState node = ((FollowerSectionApi) pendingNode)
							.getViewState();
					appServices = (AppServices) parameter;
						
					ViewState excitedViewState = (ViewState) excitedNode;
					
						// A different, previously excited node is relaxed first; re-exciting the
						// same node skips this step, and a null excitedNode makes relaxNode do
						// nothing.
						if (excitedViewState != node) {
						relaxNode(excitedViewState);
					}
							
						excitedNode = node;
						PearlUtils.toLogString(new Object[] { "type vnode", node.getClass(), 
								"animated", true, "aboveAllElse", true });
						OpacityNode viewState = node.sectionRef;
						// Only sections that resolve to a PageNode get the excited state and
						// download-state value 11; for other sections excitedNode is still
						// replaced.
						if (viewState != null && PageNode.asPageNode((FollowerSectionApi) viewState) != null) {
							PageNode page = PageNode.asPageNode((FollowerSectionApi) node.sectionRef);
							PearlUtils.toLogString(new Object[] { "updateVisualState", page,
									true, true });
							
							page.setState(NodeState.EXCITED_STATE, true);
							
							appServices.notifyDownloadState(
									PageNode.asPageNode((FollowerSectionApi) node.sectionRef),
									11);
							
						}
					}
				}
				else if (event.getType() == "RELAX_NODE") {
					ViewState excitedViewState = (ViewState) excitedNode;
					// relaxNode clears the field, but the local keeps the old view state for the
					// checks below.
					relaxNode(excitedViewState);
					if (excitedViewState != null
							&& excitedViewState.sectionRef instanceof FollowerSection) {
						
						// For a relaxed follower section, the first pending selection item, if
						// any, gets full opacity 255 and is then relaxed at once: pending items
						// [A] leave A in normal state and excitedNode null.
						ControllerNode nodeToMove = null;
						SelectionEventHandler connectionManager = SessionManager.instance.selectionEventHandler;
						if (connectionManager.pendingItems != null) {
							if (!connectionManager.pendingItems.isEmpty()) {
								nodeToMove = (ControllerNode) connectionManager.pendingItems.get(0);
							}
						}
						
						if (nodeToMove != null) {
							excitedNode = nodeToMove.viewState;
							Opacity opacity = ((ViewState) excitedNode).sectionRef;
							if (opacity != null) {
								opacity.setOpacity(255);
							}
							relaxNode((ViewState) excitedNode);
						}
					}
				}
			}
		}
	}
		
	/**
	 * Acts only when node is the excited one; any other node, or null, is ignored. The page
	 * returns to normal state; if its section is visible and detached it also gets download-state
	 * value 5. Afterwards no node is excited.
	 */
	public void relaxNode(ViewState node) {
		PearlUtils.toLogString(new Object[] { "relax node", node, "excited",
				excitedNode });
		ViewState excitedViewState = (ViewState) excitedNode;
		if (node != null && excitedViewState == node) {
			OpacityNode viewState = node.sectionRef;
			if (viewState != null
					&& PageNode.asPageNode((FollowerSectionApi) viewState) != null) {
				PageNode oldExcited = PageNode.asPageNode((FollowerSectionApi) node.sectionRef);
				PearlUtils.toLogString(new Object[] { "updateVisualState",
						oldExcited,
						false, true });
				oldExcited.setState(NodeState.NORMAL_STATE, true);

				Entity sectionRef = (Entity) node.sectionRef;
				if (sectionRef.visible) {
					boolean inZoom = sectionRef.detached;
					if (inZoom) {
						AppServices appServices = (AppServices) parameter;
						PageNode relaxedPage = PageNode.asPageNode((FollowerSectionApi) node.sectionRef);
						if (relaxedPage != null) {
							appServices.notifyDownloadState(relaxedPage, 5);
						}
					}
				}
			}
			
			excitedNode = null;
		}
	}
		
}
