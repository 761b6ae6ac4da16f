/*
 * Coordinates touch interaction on the visual graph: it owns the scroll controller, zoom handler,
 * navigator and drag state, picks the gesture handler for a touched node, and opens or navigates
 * from a tapped node. An integer state drives this: setState stores it, applyState turns it into
 * four navigation flags on the session's history, and reaching state 1 runs and drops any queued
 * pendingTasks. Drags move it to 2, selections to 3, the end of a drag to 6, and a queued
 * ActionTask back to 1.
 */
package app.gesture;

import android.os.Handler;
import android.support.v4.media.session.a_2;

import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.connection.AppServices;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.drag.DragGestureController;
import app.drag.DragGestureHandler;
import app.drag.GestureHandler;
import app.drag.ScrollDragHandler;
import app.drag.SectionDragInteractor;
import app.drag.SelectionTouchInteractor;
import app.geometry.Point2;
import app.geometry.Point2D;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graphics.Camera;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationFlags;
import app.render.alpha.OpacityNode;
import app.touch2.SectionMarkerImpl;
import app.tree.AbstractNoteNode;
import app.tree.DecisionNode;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.ScrapNode;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;
import app.ui.ViewUtils;

import actions.Operation;
import com.lansano.api.amf.note.NotifAmf;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.ControlledFragment;
import events.EventBus;
import events.SimpleEvent;
import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InteractionManager extends EventBus {

	public final long threadId;
	public final AppServices eventQueue;
	public final ZoomGestureHandler config;
	public final VisualGraph context;
	public final ScrollController scene;
	public final NavigationDispatcher navigator;
	public final DragState dragState;
	public final Handler handler;

	/** 1 at rest (where a touch's end returns it): work held for the graph, such as a sync's pass, runs then. */
	public int state = 1;
	public OpacityNode pendingAction;
	public ArrayList pendingTasks;
	public GestureHandler interactor;
	public NavigationFlags stateFlags;

	/**
	 * State to flags (strictChecks, allowInvalidTree, allowTreeChange, allowOriginChange): state 1
	 * gives all true. State 2 gives strictChecks only while nodes are dragged, allowOriginChange
	 * only without other roots, and the rest false. State 3 gives strictChecks true and the rest
	 * false, state 5 gives strictChecks false and the rest true, and any other state, such as 6,
	 * gives all true.
	 */
	public void applyState() {
		boolean hasActions = true;
		boolean flag2 = true;
		boolean flag3 = true;
		boolean flag4 = true;
		if (stateFlags == null) {
			// The flags object is taken from the session on first use and reused afterwards.
			stateFlags = SessionManager.instance.eventBus.history;
		}
		final int sta = state;
		if (sta != 1) {
			if (sta == 2) {
				hasActions = !dragState.manipulatedNodes.isEmpty();
				flag3 = !dragState.hasOtherRoots;
				flag2 = false;
				flag4 = false;
			}else{
				if (sta == 5) {
					hasActions = false;
				} else {
					if (sta == 3) {
						flag2 = false;
						flag4 = (flag3 = false);
					}
				}
			}
		} else {
			if (pendingTasks != null) {
				// Held tasks run in list order and the list is then dropped, so each one runs
				// once.
				for (int t = 0, size3 = pendingTasks.size(); t < size3; ++t) {
					final Operation tasks = (Operation) pendingTasks.get(t);
					tasks.run();
				}
				pendingTasks = null;
			}
			hasActions = (flag2 = true);
			flag3 = true;
		}
		stateFlags.strictChecks = hasActions;
		stateFlags.allowInvalidTree = flag2;
		stateFlags.allowTreeChange = flag4;
		stateFlags.allowOriginChange = flag3;
	}

	/**
	 * Picks the gesture handler and state for a touch on node and returns whether the manager is
	 * out of state 1. When the owner node is expanded, no handler is chosen and the state stays as
	 * it was, though selection is still scheduled; a null owner or content returns false.
	 */
	public boolean initDragInteractor(final ViewState node) {
		
		Assertions.checkNotNullWithMessage(node, "node is null while trying to init drag interactor");
		final ControllerNode ptn = (node).getOwnerNode();
		DebugAssert.assertNotNullWithMessage(ptn, "ptNode is null while trying to init drag interactor");
		if (ptn != null) {
			final TreeNode br = (TreeNode) ptn.content;
			DebugAssert.assertNotNullWithMessage(br,"ptNode is null while trying to init drag interactor");
			if (br != null) {
				final PearlTree tree = br.model;
				final SessionManager session = SessionManager.instance;
				if (!ptn.expanded) {
					final NavigationEntry description = session.eventBus.description;
					Assertions.checkNotNullWithMessage(description, "navigation description is null");
					// When C_2.H() is false, or the node is a scrap, the touch becomes a selection
					// in state 3; only otherwise do the section and navigation checks below apply,
					// in this order.
					final boolean large = C_2.H();
					if (!large) {
						// applyState reads dragState and the session flags but not interactor, so
						// setting the state before or after building the handler makes no
						// difference.
						setState(3);
						interactor = new SelectionTouchInteractor(context, this);
					} else if ((br.isScrap())) {
						interactor = new SelectionTouchInteractor(context, this);
						setState(3);
					} else {
						final FollowerSectionApi api = ((FollowerSectionApi)node.sectionRef);
						if (api.isSelectable()) {
							setState(2);
							interactor = (new ScrollDragHandler(context, this));
						} else if (description.isMyInterest() || description.isMyActivity() || description.isRelated()) {
							setState(2);
							interactor = new DragGestureController(this, new DragGestureHandler(context, this, false, false));
						} else if (description.isMyLastAdds()) {
							final DragGestureHandler interactor = new DragGestureHandler(context, this, false, false);
							this.interactor = new DragGestureController(this, interactor);
							setState(2);
						} else if (description.isSearch()) {
							final int mode = description.searchInfo.category;
							// Search categories 2 and 3 only select; every other category drags.
							if (mode == 2 || mode == 3) {
								interactor = new SelectionTouchInteractor(context, this);
								setState(3);
							} else {
								final DragGestureHandler dragInteractor = new DragGestureHandler(context, this, false, false);
								interactor = new DragGestureController(this, dragInteractor);
								setState(2);
							}
						} else if ((tree != null && tree.isAuthor())) {
							if (br.asLinkNode() != null) {
								setState(2);
								SectionDragInteractor sectionDragInteractor = new SectionDragInteractor(context, this, true, true);
								interactor = new DragGestureController(this, sectionDragInteractor);
							} else if (!(br instanceof RootNode)&& !tree.isEditRestricted()) { //any node except the root one
								setState(2);
								DragGestureHandler dragGestureHandler = new DragGestureHandler(context, this, true, false);
								interactor = new DragGestureController(this, dragGestureHandler);
							} else {
								setState(3);
								interactor = new SelectionTouchInteractor(context, this);
							}
						} else {
							setState(2);
							interactor = new DragGestureController(this, new DragGestureHandler(context, this, false, false));
						}
					}
				}
				session.selectionEventHandler.scheduleSelection(br);
				PearlUtils.toLogString("init drag interactor", interactor);
				if (state != 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Acts only when the first fragment found among the active add fragment, a current
	 * TabletSearchFragment and a current GoPremiumFragment allows animation, or when none of them
	 * is showing; it then opens, navigates or taps according to the node's type.
	 */
	public void onNodeTap(final ViewState node) {

		PearlUtils.toLogString("onNodeTap");
		final TreeNode br = (TreeNode) ((node).getOwnerNode()).content;
		if (br != null) {
			ControlledFragment activeFragment = ViewUtils.getActiveAddFragment();
			final SessionManager session = SessionManager.instance;
			final ControlledFragment currentFragment = session.executor.getCurrentFragmentState();
			ControlledFragment cf;
			if (currentFragment != null && currentFragment.controller.tag.equals("TabletSearchFragment")) {
				cf = currentFragment;
			} else {
				cf = null;
			}
			final ControlledFragment currentFragment2 = session.executor.getCurrentFragmentState();
			ControlledFragment cf2;
			if (currentFragment2 != null && currentFragment2.controller.tag.equals("GoPremiumFragment")) {
				cf2 = currentFragment2;
			} else {
				cf2 = null;
			}
			boolean animate;
			if(activeFragment != null) {
				animate = activeFragment.shouldAnimate();
			}else if(cf != null) {
				animate = cf.shouldAnimate();
			} else if(cf2 != null) {
				animate = cf2.shouldAnimate();
			} else {
				animate = true;
			}
			if(animate){
				if (br instanceof AbstractNoteNode) {
					final AbstractNoteNode subscriptionNotificationItem;
					// Decision nodes with a pearl go to a_2.openNotifiedPearl; without one, the pearl window
					// opens.
					if (br instanceof DecisionNode) {
						NotifAmf pearl = ((DecisionNode)br).item.notif;
						if(pearl != null){
							a_2.openNotifiedPearl(pearl, br);
						}else{
							ViewUtils.openPearlWindow(br);
						}
					}else if(br.model != null && br.model.isCurrentUserRoot()) {
						ViewUtils.openPearlWindow(br);
					} else {
						// Other note nodes navigate to their owner's tree at the note's hit count;
						// a SubscriptionNotification also passes a 3 by 3 size.
						dispatch(new SimpleEvent("START_DRAGGING_NODE"));
						subscriptionNotificationItem = (AbstractNoteNode) br;
						Point2D size = null;
						if (br instanceof SubscriptionNotification) {
							size = new Point2D(3, 3);
						}
						session.eventBus.navigate(NavigationEntry.createTree(subscriptionNotificationItem.note.getOwner().getAssociationId(),
												subscriptionNotificationItem.note.getHitCount(), null, size, true));
					}
				}else if (br instanceof EditablePage) {
					if (br instanceof ScrapNode) {
						NotifAmf pearl = ((ScrapNode)br).item.notif;
						if(pearl != null){
							a_2.openNotifiedPearl(pearl, br);
						}else{
							ViewUtils.openPearlWindow(br);
						}
					}else{
						ViewUtils.openPearlWindow(br);
					}
				}else if(br.asLinkNode() != null) {
					FollowerSectionApi mList = ((FollowerSectionApi)node.sectionRef);
					SectionMarkerImpl gm = mList.getFollowerSection().tailSection;
					// A pending navigation request is cancelled only when the tail section accepts
					// touch; the tap is delivered either way.
					if(gm.touchEnabled) {
						session.eventBus.cancelPendingRequest();
					}
					gm.onTapped();
				}
			}
		}
	}

	/**
	 * Runs only with the camera off and more than 100 nodes, e.g. 101 nodes updates every page
	 * node while 100 does nothing. Iterating the CopyOnWriteArrayList walks a snapshot, so nodes
	 * added or removed meanwhile don't break the loop.
	 */
	public final void pruneNodes() {
		
		VisualGraph controller = context;
		if (!Camera.instance.enabled) {
			CopyOnWriteArrayList items = (CopyOnWriteArrayList) controller.nodes.secondary;
			if (items != null && items.size() > 100) {
				for (ViewState node : (CopyOnWriteArrayList<ViewState>) controller.nodes.secondary) {
					if (node != null) {
						OpacityNode section = node.sectionRef;
						if (section != null) {
							// Only pearl views hold an image to drop (and only when out of view).
							if (section instanceof PageNode) ((PageNode) section).update();
						}
					}
				}
			}
		}
	}

	public final void relaxNode() {
		dispatch(new SimpleEvent("RELAX_NODE"));
	}

	public void setState(final int state) {
		
		// The field must be set before applyState, which reads it to choose the flags and to
		// decide whether held tasks run.
		this.state = state;
		applyState();

		if (state == 1) {
			if (pendingTasks != null) {
				for (int t = 0, size = pendingTasks.size(); t < size; ++t) {
					final Operation tasks = (Operation) pendingTasks.get(t);
					tasks.run();
				}
				pendingTasks = null;
			}
		}
	}

	public InteractionManager(final VisualGraph controller) {
		super(null);
		this.eventQueue = new AppServices();
		// The no-argument Handler binds to the looper of the constructing thread, so the manager
		// has to be built on a thread that has a looper.
		this.handler = new Handler();
		this.threadId = Thread.currentThread().getId();
		this.context = controller;
		this.scene = new ScrollController(controller.view.graphLayer);
		
		// The zoom handler starts with zero start and end points and no ended event, and zooms the
		// graph's view and its graphLayer, the same layer the scroll controller moves.
		ZoomGestureHandler zoomController = new ZoomGestureHandler(null);
		zoomController.startZoomPoint = Point2.zero();
		zoomController.endZoomPoint = Point2.zero();
		zoomController.hasEndedEvent = false;
		zoomController.visualGraph = controller;
		zoomController.zoomLayer = controller.view;
		zoomController.zoomableLayer = controller.view.graphLayer;
		config = zoomController;

		navigator = new NavigationDispatcher(controller);
		DragState dragState = new DragState();
		// Both sets are created here because clear, start and startMulti use them without null
		// checks; pearlTrees is created by start and startMulti instead.
		dragState.manipulatedNodes = new HashSet<>();
		dragState.rootTrees = new HashSet<>();
		this.dragState = dragState;
	}
}
