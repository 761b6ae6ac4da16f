/*
 * TreeManager is a holder with four untyped slots, and each constructor or kind fills them for one
 * role. The roles are an association and tree loader store (kind 1, backed by a kind-6 cache), a
 * textbook search store (kind 10), drag-and-drop checking, drop-neighbour highlighting, a playback
 * clock bridge, text line layout, HTML preview rendering, and several download, request and button
 * callbacks. Each method casts the slots to the types its role stores. Calling a method on an
 * instance built for another role therefore fails with a ClassCastException or reads unrelated
 * data. getInstance lazily builds a kind-0 instance in which only the quaternary slot is set.
 */
package app.dispatch;

import app.animation.Tween;

import app.animation.Animation;

import app.text.layout.TextLineStyle;

import app.text.layout.TextLayoutEngine;

import app.text.TextRenderer;

import app.text.TextLine;

import app.source.SourceFactory;

import app.recycling.InstancePool;

import timing.PlayerFormat;

import app.player.core.PlaybackSource;

import app.player.core.PlaybackListener;

import app.player.core.PlaybackClock;

import app.overlay.OverlayManager;

import app.graph.node.FileTarget;

import app.graph.GraphAnimation;

import app.edito.EditoVisualCallback;

import app.dispatch4.NodeAction;

import app.config.ScaleConfig;

import intrinsics.Intrinsics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.user.SpaceAmf;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.lansano.api.amf.user.UserSpaceAmf;
import com.lansano.api.amf.user.UserSpaceInfoAmf;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import cache.TimedList;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import actions.BaseAction;
import actions.ClearableAction;
import app.animation.LinearMove;
import app.animation2.AnimationCallback;
import app.animation2.NodeAnimator;
import app.animation4.DeckController;
import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.animation4.PearlDeck;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.async.LinkRouter;
import app.collection.ObjectMap;
import app.context.ContextHolder;
import core.Services;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.dispatch4.ActionDispatcher;
import app.download.DownloadListener;
import app.support.IntEnums;
import app.geometry.Point2;
import app.gesture.DragState;
import app.gesture.InteractionManager;
import app.gesture.TreeMoveResult;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.loader.ContentLoader;
import app.medal.MedalAction;
import app.medal.MedalButton;
import actions.ActionList;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;
import app.navigation2.RecyclerChildHelper;
import app.notification2.TaggedDispatcher;
import app.pearl.layout.PearlDropTarget;
import pool.PoolSet;
import app.profile.CallbackHandler;
import inject.ValueProvider;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.ResultCode;
import app.scoped.DelegateProvider;
import app.space.model.SpaceCacheEntry;
import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.HierarchyCache;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.tree.loading.AssociationTreeLoader;
import app.tree.loading.HierarchyCallback;
import app.tree.loading.MemoryReleaseManager;
import app.tree.loading.MyWorldAssociationLoader;
import app.tree.loading.PearlTreeLoader;
import app.tree.loading.TreeCallback;
import app.tree.loading.TreeReturnCallback;
import app.tree.view.TreeButtonModel;
import app.ui.ViewUtils;
import app.calvezo.EditorHtml;
import controller.fragment.FragmentController;
import download.DownloadRequest;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;
import timing.SampleSource;
import timing.TimingUtils;
import cache.TimedList;

// Multi-purpose holder: what the four slots hold depends on the constructor used.
public final class TreeManager implements DelegateProvider, SampleSource, AnimationCallback, MedalAction, DownloadListener, TextRenderer, RequestCallback {
	/**
	 * Shared instance created by getInstance with kind 0, which falls to the default case, so only
	 * its quaternary deque is set.
	 */
	public static TreeManager instance;

	/**
	 * Slot meanings differ per role. For example, primary is the loader map in kind 1, the
	 * textbook info list in kind 10, the InteractionManager in the drag role and the PlaybackClock
	 * in the playback role.
	 */
	public Object primary;
	public Object secondary;
	public Object tertiary;
	public Object quaternary;
	// Kind 1: the purchase models of the owners by id, and the loaded owner's one.
	public Object kind;
	public Object contacts;
	// Kind 10: the user's recently visited trees and their state code.
	public Object recentlyVisited;
	// Kind 10: the same list as primary, the user's textbook infos.
	public Object textbookInfos;
	// Drag role: the same result as quaternary, the last move check.
	public Object result;
	/**
	 * Always written together with result and quaternary by the drag checks, so all three hold the
	 * same TreeMoveResult.
	 */
	public Object lastResult;
	public int recentlyVisitedState;
	
	/**
	 * Stores the arguments in slot order; get() builds playback-role instances this way from four
	 * providers.
	 */
	public TreeManager(Object _primary, Object _secondary, Object _tertiary, Object _quaternary) {
		this.primary = _primary;
		this.secondary = _secondary;
		this.tertiary = _tertiary;
		this.quaternary = _quaternary;
	}

	/**
	 * Same four slots, but the first argument goes to quaternary; the boolean only selects this
	 * overload and is not stored.
	 */
	public TreeManager(Object _quaternary, Object _primary, Object _secondary, Object _tertiary, boolean marker) {
		this.quaternary = _quaternary;
		this.primary = _primary;
		this.secondary = _secondary;
		this.tertiary = _tertiary;
	}

	/**
	 * HTML preview role, read by renderHtmlPreview. The context and HTML string are checked for
	 * null and throw if missing; the page is stored without a check.
	 */
	public TreeManager(Context _context, String _htmlString, PageNode page) {
		Intrinsics.checkParameterIsNotNull(_context, "_context");
		Intrinsics.checkParameterIsNotNull(_htmlString, "_htmlString");
		this.secondary = _context;
		this.primary = _htmlString;
		this.tertiary = page;
	}

	/**
	 * Highlight role used by setSelectedNodes and findLeftRightDropNodes: primary and secondary
	 * start null and later hold the currently shifted left and right nodes.
	 */
	public TreeManager(VisualGraph graph) {
		this.quaternary = new OverlayManager();
		this.tertiary = graph;
	}

	/**
	 * Drag role: the result slots start at OK, so isLocked is true before any check has run;
	 * tertiary is the controller's deck cast to PearlDeck.
	 */
	public TreeManager(InteractionManager manager) {
		this.quaternary = result = lastResult = TreeMoveResult.OK;
		this.primary = manager;
		DeckController deckController = manager.context.deckController;
		this.secondary = deckController;
		this.tertiary = (PearlDeck) deckController.deck;
	}

	/**
	 * Text role: tertiary is a read-only view of the spans, quaternary the styles, and secondary
	 * the event times as a long array. The TreeSet sorts and drops duplicates, so times {5, 2, 5}
	 * become [2, 5]. That sorted order is what indexOfId's binary search relies on.
	 */
	public TreeManager(TextLayoutEngine engine, HashMap spans, HashMap styles) {
		this.primary = engine;
		this.quaternary = styles;
		this.tertiary = Collections.unmodifiableMap(spans);
		TreeSet times = new TreeSet<>();
		int i = 0;
		engine.collectEventTimes(times, false);
		long[] ids = new long[times.size()];
		Iterator iterator = times.iterator();
		while (iterator.hasNext()) {
			// Iteration follows the TreeSet's ascending order, so ids fills in sorted order.
			ids[i] = (Long) iterator.next();
			i++;
		}
		this.secondary = ids;
	}

	// Each kind prepares the slots for one use of this holder.
	public TreeManager(int kind) {
		switch (kind) {
			// Kind 1: primary maps association ids to loaders, tertiary is a kind-6 cache used for
			// associations and trees, and quaternary is set later by start.
			case 1:
				primary = new HashMap<>();
				tertiary = new TreeManager(6);
				this.kind = new HashMap<>();
				return;
			// Kind 6: secondary maps ids to weak association references and tertiary maps tree ids
			// to weak tree references; primary starts null and getDefaultAssociation fills it.
			case 6:
				secondary = new HashMap<>();
				tertiary = new HashMap<>();
				quaternary = new HashMap<>();
				return;
			// Kind 10: primary and textbookInfos are one shared list. secondary and tertiary are
			// id sets filled lazily from that list. quaternary's payload is the TreeAmf list, its
			// owner the known tree ids, and its downloadId is used by updateTreeStyle as the last
			// refresh time.
			case 10:
				{
					primary = textbookInfos = new ArrayList<>();
					recentlyVisited = new TimedList();
					secondary = new HashSet<>();
					tertiary = new HashSet<>();
					DownloadRequest request = new DownloadRequest();
					request.payload = new ArrayList<>();
					request.owner = new HashSet<>();
					quaternary = request;
					return;
				}
			// Kind 17: secondary is the dependency map that visitTopologically walks.
			case 17:
				primary = new InstancePool(10);
				secondary = new ObjectMap(0);
				tertiary = new ArrayList<>();
				quaternary = new HashSet<>();
				return;
			// Reached by kind 0 and any other unlisted kind.
			default:
				primary = null;
				secondary = null;
				tertiary = null;
				quaternary = new ArrayDeque<>();
				return;
		}
	}

	/**
	 * Leaves every slot null; the permission checks rely on a null slot meaning not yet checked.
	 */
	public TreeManager() {}

	  /**
	   * With ignoreHistory true, selectedSpaceId is null, so every user space is examined. With
	   * false, only the space whose id equals spaceId is examined, and a null spaceId returns
	   * false at once. Returns true as soon as one examined space's rights code maps to value 6 or
	   * 7; otherwise false, also when the user has no space info.
	   */
	  public static boolean isSpaceAccessible(
		      NodeId spaceId,
		      boolean ignoreHistory) {
		  NodeId selectedSpaceId = ignoreHistory ? null : spaceId;
		    if (selectedSpaceId == null && !ignoreHistory) return false;
		    UserSpaceInfoAmf userSpaceInfo = SessionManager.instance.currentUser.spaceInfo;
		    if (userSpaceInfo != null) {
		      PearlUtils.toLogString("not null userSpaceInfo");
		      for (Object o : userSpaceInfo.userSpaces) {
		        UserSpaceAmf us = (UserSpaceAmf) o;
		        // The id value is narrowed to int before being compared with the space id.
		        if (selectedSpaceId != null && (int) selectedSpaceId.value != us.userSpaceId) continue;
		        int dz = us.rights;
		        int r = 0;
		        // Maps the stored rights code back to its value by scanning all
		        // IntEnums.values(8). r stays 0 when no code matches, and 0 never passes the check
		        // below.
		        for (int rights : IntEnums.values(8)) {
		          if (IntEnums.codeOf(rights) == dz) {
		            r = rights;
		            break;
		          }
		        }
		        if (r != 0 && (r == 6 || r == 7)) return true;
		      }
		    }
		    PearlUtils.toLogString("null userSpaceInfo");
		    return false;
		  }

	/**
	 * Builds a 0.15-duration animator that moves the node's view entity to its view position
	 * shifted horizontally by offset. For example, position (100, 40) with offset -5 gives
	 * destination (95, 40). Offset 0 moves the node back to its resting position, which
	 * setSelectedNodes uses to clear a highlight.
	 */
	public static NodeAnimator createNodeOverlay(ControllerNode ptNode, float offset) {
		Entity viewNode = ((FollowerSectionApi) ptNode.viewState.sectionRef).asEntity();
		NodeAnimator nodeOnModifAnim = new NodeAnimator(viewNode, 0.15f, null);
		Point position = ptNode.viewState.position;
		float endX = position.x + offset;
		float endY = position.y;
		LinearMove move = new LinearMove(1, 0.15f);
		move.origin = Point2.zero();
		move.destination = new Point2(endX, endY);
		move.offset = Point2.zero();
		// The tween takes its value from move.scale and carries the move as its indicator before
		// being added to the animator for the view entity.
		Animation moveAnim = new Tween(0, move.scale);
		moveAnim.indicator = move;
		nodeOnModifAnim.addAction(moveAnim, viewNode);
		return nodeOnModifAnim;
	}

	  /**
	   * When ViewUtils.useScaledOffset is set, clips to a rounded rectangle of width orthoOffset
	   * starting at x = offset with corner radius offset. It then translates by offset so that
	   * drawing at x = 0 lands at the clip's left edge. For example, offset 8, orthoOffset 100 and
	   * height 50 clip to (8,0)-(108,50). Otherwise the canvas is returned unclipped.
	   */
	  public static Canvas createClippedCanvas(
		      Bitmap bmp,
		      int orthoOffset, int slicedHeight) {
		    Canvas canvas = new Canvas(bmp);
		    if (ViewUtils.useScaledOffset) {
		      int offset = ScaleConfig.offset;
		      RectF rect = new RectF(offset, 0, orthoOffset + offset,
		          slicedHeight);
		      Path path = new Path();
		      path.addRoundRect(rect, offset, offset, Path.Direction.CW);
		      canvas.clipPath(path);
		      canvas.translate(offset, 0);
		    }
		    return canvas;
		  }

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized TreeManager getInstance() {
		if (instance==null) instance = new TreeManager(0);
		return instance;
	}

	/**
	 * Kind 10: scans the payload in list order and returns the first tree with the id. A null
	 * associationId matches any textbook.
	 */
	public TreeAmf findTreeAmf(final NodeId treeId, final NodeId associationId) {
		DownloadRequest request = (DownloadRequest)quaternary;
		for (TreeAmf tree : (ArrayList<TreeAmf>) request.payload) {
			if (tree.treeId == (int) treeId.value) {
				if (associationId == null || (int) associationId.value == tree.textbookId) {
					return tree;
				}
			}
		}
		return null;
	}

	/**
	 * Kind 10: fills the set from the info list only while it is empty. Once filled, later calls
	 * return it unchanged even if the list changes.
	 */
	public HashSet getTextbookIds() {
		HashSet s = (HashSet) this.secondary;
		if (s.isEmpty()) for (SpaceTextbookInfoAmf info : (ArrayList<SpaceTextbookInfoAmf>) primary) s.add(new NodeId(info.textbookId));
		return s;
	}

	/**
	 * Same lazy fill as getTextbookIds, but for association ids, kept in tertiary.
	 */
	public HashSet getAssociationIds() {
		HashSet s = (HashSet) tertiary;
		if (s.isEmpty()) for (SpaceTextbookInfoAmf info : (ArrayList<SpaceTextbookInfoAmf>) primary) s.add(new NodeId(info.associationId));
		return s;
	}

	
	/**
	 * Kind 6: returns null both when no entry exists and when the tree was already collected; the
	 * stale entry stays in the map.
	 */
	public PearlTree getCachedTree(NodeId treeId) {
		Reference r1 = (WeakReference) ((HashMap) tertiary).get(treeId);
		if (r1 != null) return (PearlTree) r1.get();
		return null;
	}
		
	/**
	 * Navigation role: secondary is the graph, tertiary the ending animation and quaternary the
	 * event. When the navigation names a node, the graph's nodes are scanned for one whose
	 * business node id matches. A non-root match is animated into view, and the animation's
	 * notifyEnd is not called here. Every other case ends the animation at once.
	 */
	@Override
	public void onAnimationEnd() {
		BaseAction ended = (GraphAnimation) tertiary;
		VisualGraph graph = (VisualGraph) secondary;
		NodeId treeId = ((NavigationEvent) quaternary).navigation.secondaryNode;
		if (treeId!=null) {
			final int treeInt = (int) treeId.value;
			// idée : si le noeud d'id donné est bien là, on va dessus
			ControllerNode toSelect = null;
			HashSet nodes = graph.getNodesToUpdate();
			Iterator iter = nodes.iterator();
			while (iter.hasNext()) {
				ViewState sn = (ViewState) iter.next();
				ControllerNode ptNode = sn.getOwnerNode();
				Assertions.checkNotNullWithMessage(ptNode, "ptNode is null");
				TreeNode businessNode = (TreeNode) ptNode.content;
				Assertions.checkNotNullWithMessage(businessNode, "businessNode is null");
				NodeId persistentID = businessNode.modifiedAt;
				Assertions.checkNotNullWithMessage(persistentID, "persistentID is null");
				// There is no break, so if several nodes match, the last one in the set's
				// iteration order is chosen.
				if ((int) persistentID.value == treeInt) toSelect = ptNode;
			}
			if (toSelect != null && ((TreeNode) toSelect.content).asRootNode()==null) {
				new TaggedDispatcher(10, graph, new ActionDispatcher(this, 23)).animateToView(toSelect, true);
				return;
			}
			ended.notifyEnd();
		} else ended.notifyEnd();
	}
	
	/**
	 * Caches the check as a Boolean in tertiary on the first call. Later calls ignore the context,
	 * so a permission granted or revoked afterwards is not seen.
	 */
	public boolean hasNetworkStatePermission(Context context) {
		// check for permission only if not checked already
		if (tertiary == null) {
			Boolean b = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
			tertiary = b;
		}
		if (! (boolean) tertiary)
		{
			Log.isLoggable("FirebaseMessaging", Log.DEBUG);
		}
		return (boolean) tertiary;
	}
	
	/**
	 * Same caching as hasNetworkStatePermission, but in secondary and for the wake lock
	 * permission.
	 */
	public boolean hasWakeLockPermission(Context context) {
		// check for permission only if not checked already
		if (secondary == null) {
			Boolean b = context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
			secondary = b;
		}
		if (!(boolean)secondary)
		{
			Log.isLoggable("FirebaseMessaging", Log.DEBUG);
		}
		return (boolean)secondary;
	}
	
	/**
	 * Kind 1: builds a memory releaser that listens to navigation and selection events, reads
	 * trees from the kind-6 store in tertiary and loaders from this instance. It is kept in
	 * secondary. start calls it after the my-world loader is placed in quaternary.
	 */
	public void initNavigationEvent() {
		TreeManager ldr = (TreeManager) tertiary;
		MemoryReleaseManager listener = new MemoryReleaseManager();
		listener.keptTreeIds = new HashSet<>();
		listener.keptAssociationIds = new HashSet<>();
		listener.treeIds = new ArrayList<>();
		listener.lastReleaseTime = 0L;
		SessionManager session = SessionManager.instance;
		session.eventBus.addListener("navigationEvent", listener);
		session.selectionEventHandler.addListener("NEW_NODE_SELECTED", listener);
		listener.treeStore = ldr;
		listener.loaderStore = this;
		listener.accessTimes = new HashMap<>();
		secondary = listener;
	}

	/**
	 * Starts a kind-1 store for the signed-in user: the user's own world gets its loader in
	 * quaternary, following navigation and selection until the session tears it down, and the
	 * memory releaser goes in secondary.
	 */
	public void start() {
		// Each call creates and subscribes a new loader and a new releaser.
		SessionManager session = SessionManager.instance;
		MyWorldAssociationLoader loader = new MyWorldAssociationLoader((TreeManager) tertiary, session.currentUser.getWorldTree());
		quaternary = loader;
		session.eventBus.subscribe("navigationEvent", loader);
		session.selectionEventHandler.subscribe("NEW_NODE_SELECTED", loader);
		initNavigationEvent();
	}

	/**
	 * Kind 10: fills the owner set once, from the search manager's textbook ids plus every payload
	 * tree id. While the set is non-empty it is not rebuilt, so trees added to the payload later
	 * are not found.
	 */
	public boolean containsTreeId(NodeId treeId) {
		DownloadRequest request = (DownloadRequest)quaternary;
		HashSet<NodeId> knownTrees = (HashSet<NodeId>) request.owner;
		if (knownTrees.isEmpty()) {
			TreeManager treeManager = SessionManager.instance.getSearchNavigationManager();
			knownTrees.addAll(treeManager.getTextbookIds());
			for (TreeAmf tree : (ArrayList<TreeAmf>)request.payload) {
				long id = tree.treeId;
				knownTrees.add(new NodeId(id));
			}
		}
		return knownTrees.contains(treeId);
	}
	
	/**
	 * Drag role: converts the pointer position from the entity's local coordinates to scene
	 * coordinates. Returns true only when the deck reports that y overflowing and x lies within
	 * the dock layer's horizontal span. That span is measured in the dock layer's parent
	 * coordinates.
	 */
	public boolean isWithinNodeBounds(FollowerSectionApi fol) {
		Point2 point = ((InteractionManager) primary).interactor.getPosition();
		Entity ent = (Entity) fol;
		point = ent.convertLocalToSceneCoordinates(point);
		
		PearlDeck deck = (PearlDeck) tertiary;
		if (deck.isOverflowing(point.y)) {
			float x = point.x;
			
			// The pooled point must be recycled, which happens right after its x is read.
			Point2 p = (Point2) PoolSet.current().pointPool.obtain();
			
			Point2 r = deck.dockLayer.position;
			deck.dockLayer.parent.convertSceneToLocalCoordinates(r.x, r.y, p);
			float left = p.x;
			PoolSet.current().pointPool.recycle(p);
			
			// Inclusive bounds: with left 20 and width 100, x from 20 to 120 passes.
			if (x >= left && x <= left + deck.dockLayer.size.x) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Kind 1: an owner tree that is already loaded is handed to cb at once. Otherwise cb joins the
	 * per-tree callback list, and only a call that finds that list empty starts a service request.
	 * For example, two calls for tree 7 before the answer arrive: the first starts the download
	 * with [cb1], and the second only appends cb2. A null cb leaves the list empty, so the next
	 * call starts another request.
	 */
	public void loadTree(NodeId associationId, NodeId treeId, TreeCallback cb, boolean prefer_favorite_source) {
		Assertions.checkNotNullWithMessage(associationId, "null assoId when trying to load tree ".concat(String.valueOf(treeId)));
		AssociationTreeLoader ldr = getOrCreateLoader(associationId, null, true);
		PearlUtils.toLogString("asked loading of tree ", treeId, " with callback ", cb);
		PearlTree tree = ldr.getTree(treeId);
		if (tree != null && tree.isOwner() && tree.isLoaded()) {
			PearlUtils.toLogString("tree is already loaded", tree);
			ldr.treeLoadPending = false;
			if (cb != null) cb.onTreeLoaded(tree);
			return;
		}
		List callbacks;
		if (ldr.treeCallbacks.containsKey(treeId)) {
			callbacks = (List) ldr.treeCallbacks.get(treeId);
		} else {
			callbacks = new ArrayList<>();
		}
		boolean notAlreadyLoading = callbacks.isEmpty();
		if (cb != null) {
			callbacks.add(cb);
		}
		// Putting the list back is what stores a newly created list; for an existing one it is a
		// no-op.
		ldr.treeCallbacks.put(treeId, callbacks);
		PearlUtils.toLogString("treeNotAlreadyLoading", notAlreadyLoading);
		if (notAlreadyLoading) {
			ldr.treeLoadPending = true;
			PearlTreeLoader treeLoader = new PearlTreeLoader(ldr.treeLoader, treeId, null, ldr.treeHierarchy, ldr, ldr);
			Services.instance.treeService.getTreeAndPearlsWithCache(treeId, new TreeReturnCallback(treeLoader, 0), prefer_favorite_source);
		}
	}
	
	/**
	 * Drag role: with no dropzone tree, or no business node, the node is relaxed and nothing
	 * moves. A root is replaced by its tree's source node. Then the node and all its descendants
	 * are each unlinked, added to the dropzone, listed in the carousel and docked. Finally the
	 * carousel refreshes or scrolls, and the superfluous sections after slide are removed.
	 */
	public void selectDragPath(ControllerNode targetDragNode, boolean animate) {
		DeckController carousel = (DeckController) secondary;
		InteractionManager manager = (InteractionManager) primary;
		if (SessionManager.instance.currentUser.getWorkspace().dropzoneTree == null) {
			manager.relaxNode();
			return;
		}
		
		// Captured before the loop below unlinks nodes from their parents.
		ControllerNode slide = targetDragNode.getPrevious();
		TreeNode businessNode = (TreeNode) targetDragNode.content;
		if (businessNode == null) {
			manager.relaxNode();
			return;
		}
		
		// for a root, the path starts at the source node of its tree
		if (businessNode instanceof RootNode) {
			PearlTree tree = businessNode.tree;
			if (tree == null) {
				manager.relaxNode();
				return;
			}
			businessNode = tree.getSourceNode();
			if (businessNode == null) {
				manager.relaxNode();
				return;
			}
		}

		NavigationDispatcher navigator = manager.navigator;
		
		ArrayList<TreeNode> subtree = businessNode.getAllDescendants();
		subtree.add(0, businessNode);
		// The node was inserted at index 0, so reversing puts it last. For example, [node, a, b]
		// becomes [b, a, node].
		Collections.reverse(subtree);
		for (TreeNode f : subtree) {
			ControllerNode m = f.getRenderer();
			if (m == null) continue;

			if ((ControllerNode) m.parent != null) navigator.unlinkNode(m.viewState);
			NavigationDispatcher.addNodeToDropzone(f);
			TreeNode docked = (TreeNode) m.content;
			PageNode page = PageNode.asPageNode((FollowerSectionApi) m.viewState.sectionRef);
			ItemList items = (ItemList) carousel.itemList;
			if (!items.contains(docked)) items.add(new DeckItem(docked, m));
			((PearlDeck) carousel.deck).dockPearl(page);
		}
		
		if (animate) carousel.refreshItems(true);
		else carousel.scrollToBeginning();
		
		navigator.removeSuperfluousSections(slide);
	}
	
	/**
	 * Highlight role: picks the neighbours on each side of the drop index, highlights them via
	 * setSelectedNodes, and reports whether either exists. A candidate is dropped when it falls
	 * outside the list or in another row than overflownIndex. It is also dropped when the
	 * pointer's x lies within 0.3 times pearlWidth while the dragged node is not the row's last
	 * pearl.
	 */
	public boolean findLeftRightDropNodes(ControllerNode dragNode, PearlDropTarget metrics) {
		int dropIndex = metrics.precedingIndex;
		
		int leftIndex = dropIndex;
		ControllerNode leftNode;
		{
			List<ControllerNode> renderers = metrics.rowPearls;
			float pearlHeight = metrics.pearlWidth;
			Point2 pointInshape = metrics.point;
			ControllerNode lastNode = renderers.isEmpty() ? null : renderers.get(renderers.size() - 1);
			int finalDropIndex = metrics.overflownIndex;
			int dimX= metrics.columnCount;
			
			// When the dragged node is the head pearl, the left candidate moves one further left.
			if (dragNode == metrics.headPearl) leftIndex = leftIndex-1;
			
			// The && in the last clause binds tighter than the ||s. Rows come from integer
			// division: with columnCount 4, indexes 5 and 7 share row 1, while index 3 is in row 0
			// and is rejected.
			if (leftIndex<0
					|| leftIndex/dimX!=finalDropIndex/dimX 
					|| metrics.atEnd
					|| dragNode!=lastNode && Math.abs(pointInshape.x) < 0.3F * pearlHeight
					) leftNode=null;
			else
			{
				leftNode = renderers.get(leftIndex);
				ViewState s= leftNode.viewState;
				// A candidate that is itself a child of the node its section follows does not
				// count as a left neighbour (a page's own section follows none).
				if (s!=null && ((FollowerSectionApi) s.sectionRef).getFollowerSection() != null
						&& ((FollowerSectionApi) s.sectionRef).getFollowerSection().viewState.owner.children.contains(leftNode)) leftNode=null;
			}
		}
		
		int rightIndex = dropIndex+1;
		ControllerNode rightNode=null;
		{
			PearlUtils.toLogString("NN logleftright rightNodeForDragNode called");
			
			List<ControllerNode> renderers = metrics.rowPearls;
			float pearlHeight = metrics.pearlWidth;
			Point2 pointInshape = metrics.point;
			ControllerNode lastNode = renderers.isEmpty() ? null : renderers.get(renderers.size() - 1);
			int finalDropIndex = metrics.overflownIndex;
			int dimX= metrics.columnCount;
			
			// skip the dragged node when it sits right after the drop index
			if (dragNode == (rightIndex < renderers.size() ? renderers.get(rightIndex) : null)) rightIndex = dropIndex+2;
			
			if (rightIndex>=renderers.size()) PearlUtils.toLogString("NN logleftright rightNodeForDragNode 0");
			else if (rightIndex/dimX!=finalDropIndex/dimX) PearlUtils.toLogString("NN logleftright rightNodeForDragNode 1");
				else
					if (	dragNode!=lastNode && Math.abs(pointInshape.x) < 0.3F * pearlHeight 
							)
					{
						PearlUtils.toLogString("NN logleftright rightNodeForDragNode 2");
						
					}
					else {
						rightNode = renderers.get(rightIndex);
						ViewState s= rightNode.viewState;
						// The empty branch keeps the node; the else applies the same
						// child-of-followed-node rule as the left side.
						if (s==null || ((FollowerSectionApi) s.sectionRef).getFollowerSection() == null
								|| !((FollowerSectionApi) s.sectionRef).getFollowerSection().viewState.owner.children.contains(rightNode)) 
							; // tout va bien
							else rightNode=null;
					}
			
		}
		
		setSelectedNodes(leftNode, rightNode);
		return leftNode!=null || rightNode!=null;
	}

	
	/**
	 * Kind 6: only owner trees are cached, keyed by getHitCount(), replacing any earlier entry
	 * with that key. The weak reference lets a tree be collected once nothing else holds it.
	 */
	public void cacheTree(PearlTree tree) {
		if (tree.isOwner()) {
			WeakReference<PearlTree> r = new WeakReference<>(tree);
			((HashMap) tertiary).put(tree.getHitCount(), r);
		}
	}
	
	/**
	 * Kind 1: a loader is released and dropped from the map only when its hierarchy is done and no
	 * tree load is pending; a null listener list marks the hierarchy as done. A busy loader and a
	 * missing loader both log the message below.
	 */
	public void releaseLoader(NodeId associationId) {
		HashMap loaders = (HashMap) primary;
		AssociationTreeLoader ldr = (AssociationTreeLoader) loaders.get(associationId);
		if (ldr != null) {
			boolean hierarchyLoaded;
			if (ldr.hierarchyDoneListeners == null) {
				hierarchyLoaded = true;
			} else {
				hierarchyLoaded = false;
			}
			PearlUtils.toLogString("isHierarchyLoaded", hierarchyLoaded, "in", ldr);
			if (hierarchyLoaded && !ldr.treeLoadPending) {
				PearlUtils.toLogString("Releasing association", ldr.association.getName());
				ldr.release();
				loaders.remove(associationId);
				return;
			}
		}
		PearlUtils.toLogString("not releasing loader because it is loading hierarchy or tree for asso", associationId);
	}

	/**
	 * Removes the entry only when it holds this very tree. A different tree cached under the same
	 * id, or a collected reference, is left in place.
	 */
	public void removeTree(PearlTree tree) {
		NodeId id = tree.getHitCount();
		PearlTree candidate = getCachedTree(id);
		if (candidate==tree) {
			PearlUtils.toLogString("remove tree", tree);
			((HashMap) tertiary).remove(id);
		}
	}

	/**
	 * A space's trees are each unloaded as single trees, with isSpace false. An owner tree is
	 * detached, unregistered from its association and removed from the cache. A non-owner tree is
	 * only detached.
	 */
	public void unloadTree(PearlTree tree, boolean isSpace) {
		if (tree.isOwner()) {
			if (isSpace) {
				ArrayList trees = tree.getTreeNode().collectNotes(true, false, true);
				for (Object o : trees) unloadTree((PearlTree) o, false);
				return;
			}
			tree.getTreeNode().detach();
			tree.ownership.association.dispatcher.unregisterTree(tree, null);
			removeTree(tree);
			return;
		}
		tree.getTreeNode().detach();
	}

	/**
	 * Kind 10, only for locked trees. The owner id is looked up through findTreeAmfWithFallback.
	 * Failing that, the first payload tree of the current textbook association is used. The team
	 * comes from the found space, or else from the current space settings; otherwise it is left as
	 * is.
	 */
	public void updateTreeStyle(PearlTree tree) {
		DownloadRequest request = (DownloadRequest)quaternary;
		SessionManager e = SessionManager.instance;
		if (tree.isLocked()) {
			NodeId associationId = tree.getOwnerId();
			TreeAmf resolved = findTreeAmfWithFallback(associationId);

			SpaceAmf spaceAmf = null;
			if (resolved != null) {
				spaceAmf = resolved.space;
			}
			else
			{
				long timen = new Date().getTime();
				// A refresh starts only when more than 120000 ms have passed since
				// request.downloadId and the extra check passes. For example, last refresh at
				// 1,000,000 and now 1,100,000 gives 100,000, so there is no refresh; at 1,130,000
				// one starts and downloadId moves on. The async refresh does not affect this call.
				if ((timen - request.downloadId > 120000L) && com.google.android.gms.internal.play_billing.C_2.H()) {
					PearlUtils.logObject("refreshing textbook assos");
					request.downloadId = timen;
					new ContentLoader(request, 1).getValueAsync(new CallbackHandler(request, 2));
				}
				
				resolved = null;
				NodeId textbookId = e.worldManager.textbookAssociationId;
				if (textbookId != null) for (TreeAmf t : (ArrayList<TreeAmf>) request.payload) if (t.textbookId == (int) textbookId.value) {
					resolved = t;
					break;
				}
				
				spaceAmf = resolved!=null ? resolved.space : null;
			}

			if (spaceAmf != null) tree.team = SpaceCacheEntry.fromAmf(spaceAmf);
			else {
				// default team
				SpaceCacheEntry defaultTeam = e.currentUser.getCurrentSpaceSettings();
				if (defaultTeam != null) tree.team = defaultTeam;
			}
		}
	}
	
	/**
	 * Highlight role: primary and secondary hold the currently shifted left and right nodes. A
	 * replaced node is moved back with offset 0. The new left node moves by minus half the arc and
	 * the new right node by plus half the arc. With pearlHeightFor returning 100, halfArc is 100 ×
	 * 0.13 × 0.5 = 6.5. Overlays are committed on every call, even when nothing changed.
	 */
	public void setSelectedNodes(ControllerNode selected, ControllerNode insert) {
		VisualGraph graph = (VisualGraph) tertiary;
		OverlayManager inflater = (OverlayManager) quaternary;
		PearlUtils.toLogString("setNodes", selected, insert);
		if (selected != (ControllerNode) primary) {
			if ((ControllerNode) primary != null) {
				NodeAnimator remove_it = TreeManager.createNodeOverlay((ControllerNode) primary, 0);
				inflater.addOverlay(remove_it, (ControllerNode) primary);
			}
			if (selected!=null) {
				float futureHeight = graph.treeLayout.pearlHeightFor(graph.treeLayout.viewWidth());
				float halfArc = futureHeight * 0.13f * -0.5f;
				NodeAnimator animRef = TreeManager.createNodeOverlay(selected, halfArc);
				inflater.addOverlay(animRef, selected);
			}
			primary = selected;
		}
		if (insert != (ControllerNode) secondary) {
			if ((ControllerNode) secondary != null) {
				NodeAnimator secondary_remove_it = TreeManager.createNodeOverlay((ControllerNode) secondary, 0);
				inflater.addOverlay(secondary_remove_it, (ControllerNode) secondary);
			}
			if (insert != null) {
				float futureHeight = graph.treeLayout.pearlHeightFor(graph.treeLayout.viewWidth());
				float halfArc = futureHeight * 0.13f * 0.5f;
				NodeAnimator a = TreeManager.createNodeOverlay(insert, halfArc);
				inflater.addOverlay(a, insert);
			}
			secondary = insert;
		}
		inflater.commit();
	}
		
	/**
	 * Header role: stores the tree in quaternary, its edito text or null in secondary, its id in
	 * tertiary and the headline in primary. The headline is one of two resource strings for ids in
	 * the search manager's textbook set, otherwise the owner title for public trees, otherwise the
	 * header title.
	 */
	public void refreshHeader(PearlTree view) {
		quaternary = view;

		String headline;

		Object edito = view.editoData.value;
		secondary = (edito == null) ? null : ((TreeEditoAmf) edito).editoText;
		tertiary = view.getHitCount();
		SessionManager e = SessionManager.instance;
		TreeManager manager = e.getSearchNavigationManager();
		NodeId id = (NodeId) tertiary;
		// Reads the set directly rather than calling getTextbookIds, so a set that was never
		// filled matches nothing.
		if (((HashSet) manager.secondary).contains(id)) {
			Resources resources = e.application.getResources();
			headline = e.currentUser.isSpaceVisible() ? resources.getString(2131624939) : resources.getString(2131625409);
		}
		else if (view.isPublicPearlTree()) {
			headline = view.getTitleForOwner();
		}
		else {
			headline = view.getHeaderTitle();
		}
		primary = headline;
		PearlUtils.toLogString("refreshHeader title = ", (String)primary );
		
	}
	
	/**
	 * Download role: logs the URL from tertiary and refreshes the fragment, leaving the target's
	 * file unchanged.
	 */
	@Override
	public void onFailed() {
		PearlUtils.logTagged((URL) tertiary, "Error getting original image ");
		((FragmentController) secondary).refreshFragment();
	}

	/**
	 * Playback role: prefers the format of the sample source in quaternary and falls back to the
	 * clock's format when there is none.
	 */
	@Override
	public PlayerFormat getFormat() {
		SampleSource p = (SampleSource) quaternary;
		return p != null ? p.getFormat() : ((PlaybackClock) primary).format;
	}

	/**
	 * The downloaded file in primary is stored on the target before the fragment refreshes, so the
	 * refresh sees it.
	 */
	@Override
	public void onSuccess() {
		((FileTarget) quaternary).file = (File) primary;
		((FragmentController) secondary).refreshFragment();
	}

	/**
	 * Medal role. Authors who may edit get the workspace without a tree, and non-authors get it
	 * with this tree. Authors owning a tree that is not the current team tree also get it with
	 * this tree. With spaces, team trees with owner status 3 and all non-team trees open the edit
	 * fragment; other team trees get the workspace. Without spaces, the workspace with this tree
	 * opens.
	 */
	@Override
	public void perform(MedalButton v) {
		RootNode root = (RootNode) quaternary;
		SessionManager manager = (SessionManager) tertiary;
		NavigationDispatcher navigator = (NavigationDispatcher) secondary;
		PearlTree pearlTree = (PearlTree) primary;
		
		if (pearlTree.isEditableByAuthor()) {
			navigator.showMyWorkspace(manager.currentActivity, null, v.getRect());
		}
		else if (!pearlTree.isAuthor()) {
			navigator.showMyWorkspaceWithTree(manager.currentActivity, v.getRect(), pearlTree);
		}
		else {
			if (pearlTree.isOwnedByActiveUser() && !pearlTree.isCurrentTeamTree()) {
				navigator.showMyWorkspaceWithTree(manager.currentActivity, v.getRect(), pearlTree);
			}
			else {
				if (SessionManager.instance.currentUser.hasSpaces()) {
			
					if (pearlTree.isCurrentTeamTree()) {
						if (TreeButtonModel.associationStatus(pearlTree.getOwnerAccount()) == 3) {
							navigator.showEditFragment(3, root,
									ActionList.of(v.getRect(), 0),
									manager.currentActivity);
						}
						else {
							navigator.showMyWorkspaceWithTree(manager.currentActivity, v.getRect(), pearlTree);
						}
					}
					else {
						navigator.showEditFragment(3, root,
								ActionList.of(v.getRect(), 0),
								manager.currentActivity);
					}
				}
				else {
					navigator.showMyWorkspaceWithTree(manager.currentActivity, v.getRect(), pearlTree);
				}
			}
		}
	}
	
	/**
	 * The sample source may adjust the format first; the clock and the listener then both receive
	 * the final one, which is also returned.
	 */
	@Override
	public PlayerFormat withFormat(PlayerFormat format) {
		SampleSource p = (SampleSource) quaternary;
		if (p != null) format = p.withFormat(format);
		((PlaybackClock) primary).setFormat(format);
		((PlaybackListener) secondary).onFormatChanged(format);
		return format;
	}

	/**
	 * Text role: searches the sorted, distinct ids in secondary; a result at or past the array's
	 * end becomes -1.
	 */
	@Override
	public int indexOfId(long mediaId) {
		int index = TimingUtils.binarySearch((long[]) secondary, mediaId, false, false);
		return index < ((long[]) secondary).length ? index : -1;
	}

	/**
	 * Uses the clock's position when there is no source, the source has ended, or the source is
	 * unprepared and uses the clock. Otherwise it uses the sample source's getDurationUs.
	 */
	@Override
	public long getDurationUs() {
		PlaybackSource source = (PlaybackSource) tertiary;
		return source == null || source.isEnded() || (!source.isPrepared() && source.usesClock) ? ((PlaybackClock) primary).getPositionUs() : ((SampleSource) quaternary).getDurationUs();
	}

	/**
	 * Each call queries all four providers again and builds a new instance with the four-slot
	 * constructor.
	 */
	@Override
	public Object get() {
		Executor input = (Executor)((ValueProvider) primary).get();
		SourceFactory playout = (SourceFactory)((ValueProvider) secondary).get();
		MultiTypeWorker source = (MultiTypeWorker)((RecyclerChildHelper) tertiary).get();
		ContextHolder mediaClock = (ContextHolder)((ValueProvider) quaternary).get();		
		return new TreeManager(input, playout, source, mediaClock);
	}

	/**
	 * Clears the pending action in tertiary, if any; nothing happens when it is null.
	 */
	@Override
	public void onFailure(ResultCode resultCode) {
		ClearableAction action = (ClearableAction) tertiary;
		if (action != null) action.clear();
	}

	/**
	 * Marks the node action with destination type 7 before running it with the navigator and link
	 * router from primary and secondary.
	 */
	@Override
	public void onSuccess(ResultCode response, RequestState state) {
		NodeAction a = ((NodeAction) quaternary);
		a.destinationType = 7;
		a.execute((Navigator) primary, (LinkRouter) secondary);
	}
	
	/**
	 * HTML preview role: enables whole-document drawing, which WebView needs before any WebView is
	 * created. It creates the view on the stored context, since cntxt is only null-checked, then
	 * measures it at 200 by 400 and lays it out as a width-by-width square. The wrapped HTML is
	 * loaded, and EditoVisualCallback receives the view once a visual state is ready.
	 */
	public void renderHtmlPreview(Context cntxt) {

		Intrinsics.checkParameterIsNotNull(cntxt, "context");

		WebView.enableSlowWholeDocumentDraw();

		final int width = ((PageNode) tertiary).getImageWidth();
		final int virtualheight = 2;

		final WebView webview = new WebView((Context) secondary);
		webview.setInitialScale(200);
		webview.getSettings().setUseWideViewPort(false);
		webview.getSettings().setLoadWithOverviewMode(false);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.measure
				(
						View.MeasureSpec.makeMeasureSpec(200,
				                View.MeasureSpec.EXACTLY),
		        View.MeasureSpec
				.makeMeasureSpec(virtualheight * 200,
						        View.MeasureSpec.EXACTLY));

		webview.layout(0, 0, width, width);

		webview.loadDataWithBaseURL("about:blank",
				EditorHtml.wrapHtml((String) primary),
				"text/html",
				"UTF-8", null);
		webview.postVisualStateCallback(0,
		        new EditoVisualCallback(this,
		                webview));

	}
	
	/**
	 * Try to load state
	 */
	public boolean tryLoadState() {
			if (!validateSelection()) return false;
			else
			{
				quaternary = result = lastResult = ViewUtils.checkPearlTreeOutsidePrivacy(
                        ((InteractionManager) primary).dragState, null);
				return quaternary == TreeMoveResult.OK;
			}
	}

	// Checks that every dragged node may be moved into the dropzone tree; the result is kept in quaternary.
	public boolean validateSelection() {
		// Returns false without touching the stored result for an empty selection, a single node
		// shown in a follower section, or a missing dropzone tree. Otherwise the first node whose
		// move is refused stores its result; nodes without content are skipped.
		SessionManager manager = SessionManager.instance;
		DragState state = ((InteractionManager) primary).dragState;
		HashSet<ControllerNode> set = state.manipulatedNodes;
		if (set.isEmpty()) return false;
		else {
			// Only the first node in the set's iteration order is inspected here.
			TreeNode f = (TreeNode) set.iterator().next().content;
			if (f != null) {
				ControllerNode r = f.getRenderer();
				if (r != null
						&& r.viewState != null
						&& r.viewState.sectionRef instanceof FollowerSection
						&& !state.hasMultipleNodes())
					return false;
			}
			final PearlTree v = manager.currentUser.getWorkspace().dropzoneTree;
			if (v == null) return false;

			Iterator<ControllerNode> iter = set.iterator();
			while (iter.hasNext()) {
				ControllerNode node = iter.next();
				final TreeNode secondaryBusinessNode = (TreeNode) node.content;
				if (secondaryBusinessNode == null) continue;
				TreeMoveResult res = ViewUtils.validateMove(node, v, state);
				if (res != TreeMoveResult.OK) {
					quaternary = result = lastResult = res;
					return false;
				}
			}
			
		}
		quaternary = result = lastResult = TreeMoveResult.OK;
		return true;
	}
	
	/**
	 * Kind 17: secondary maps a node to the nodes that depend on it. Each node is appended after
	 * everything reachable from it. For example, A→[B] and B→[C] give list [C, B, A]. visited
	 * holds only the current path, so reaching a node through two branches is allowed, while
	 * returning along a path throws.
	 */
	public void visitTopologically(Object node, ArrayList list, HashSet visited) {
		// Prune so that no more than one copy of the same object gets added.
		if (list.contains(node)) return;
		// Catch cycles.
		if (visited.contains(node)) throw new RuntimeException("This graph contains cyclic dependencies");
		// Searching depth first pre-visit each node.
		visited.add(node);
		// Visit nodes that depend on this node.
		ArrayList outgoing = (ArrayList)((ObjectMap)secondary).get(node);
		if (outgoing != null)
			for (int i = 0, N = outgoing.size(); i < N; i++) visitTopologically(outgoing.get(i), list, visited);
		// This works because we add post-visit parents after their children.
		visited.remove(node);
		list.add(node);
	}
		
	/**
	 * Text role: index into the sorted ids; an index outside 0 to size()-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public long getIdAt(int position) {
		return ((long[]) secondary)[position];
	}
	
	/**
	 * Playback role: copies the sample source's getDurationUs value into the clock position. The
	 * listener is notified only when the source's format differs from the clock's.
	 */
	public void syncPosition() {
		long position = ((SampleSource) quaternary).getDurationUs();
		PlaybackClock positionMs = (PlaybackClock) primary;
		positionMs.setPositionUs(position);
		PlayerFormat currentFormat = ((SampleSource) quaternary).getFormat();
		if (!currentFormat.equals(positionMs.format)) {
			positionMs.setFormat(currentFormat);
			((PlaybackListener)secondary).onFormatChanged(currentFormat);
		}
	}

	/**
	 * Kind 1: a my-world association that is not special always gets the shared loader from
	 * quaternary, which is never put in the map. A special association gets a new loader that
	 * starts its hierarchy load. Others get a new loader only when fist_time_loading is set;
	 * otherwise null is returned. A non-null hcb is called now when the hierarchy is done, or
	 * queued until then.
	 */
	public AssociationTreeLoader getOrCreateLoader(NodeId associationId, HierarchyCallback hcb, boolean fist_time_loading) {
		TreeManager ldr = (TreeManager) tertiary;
		PearlUtils.toLogString("getAssociationLoader for asso ", associationId, " and callback ", hcb);
		HashMap loaders = (HashMap) primary;
		AssociationTreeLoader loader = (AssociationTreeLoader) loaders.get(associationId);
		boolean hierarchyLoaded = false;
		if (loader==null) {
			AssociationUser asso = ldr.getOrCreateAssociation(associationId);
			if (asso.isMyWorld() && !asso.isSpecial()) {
				PearlUtils.toLogString("association loader is null, using _myWorldLoader");
				loader = (MyWorldAssociationLoader) quaternary;
			}
			else
			{
				if (asso.isSpecial()) {
					HierarchyCache cache = ((MyWorldAssociationLoader)quaternary).hierarchyState;
					AssociationTreeLoader created = new AssociationTreeLoader();
					created.hierarchyDoneListeners = new ArrayList<>();
					created.treeCallbacks = new HashMap<>();
					created.associationCallbacks = new HashMap<>();
					created.association = asso;
					created.treeLoader = ldr;
					created.treeHierarchy = asso.dispatcher;
					// Fails a debug assertion when the association's cache is not the my-world
					// loader's hierarchy state.
					if (asso.cache == cache) {
						boolean enabled = DebugAssert.enabled;
					} else {
						DebugAssert.fail("");
					}
					created.loading = true;
					created.loadHierarchy(false);
					loader=created;
				} else 
					if (fist_time_loading) {
					PearlUtils.toLogString("association loader is null, creating it : ", asso.getName());
					loader = new AssociationTreeLoader(ldr, asso);
				}
				if (loader != null) {
					loaders.put(associationId, loader);
				}
			}
		} else if (loader.association.isMyWorld() && !loader.association.isSpecial()) {
			PearlUtils.toLogString("using _myWorldLoader");
			loader = (MyWorldAssociationLoader)quaternary;
		}
		// With a null loader, hcb is never called.
		if (loader!=null && hcb!=null) {
			if (loader.hierarchyDoneListeners == null) {
				hierarchyLoaded = true;
			}
			PearlUtils.toLogString("isHierarchyLoaded", hierarchyLoaded, "in", loader );
			if (hierarchyLoaded) {
				PearlUtils.toLogString("hierarchy already loaded");
				hcb.onHierarchyLoaded();
				return loader;
			}
			else {
				PearlUtils.toLogString("addTreeHierarchyCallback", hcb);
				PearlUtils.toLogString("addTreeHierarchyCallback ", hcb);
				ArrayList listeners = loader.hierarchyDoneListeners;
				if (listeners!=null) listeners.add(hcb);
				else 
				{
					hcb.onHierarchyLoaded();
				}
			}
		}
		else PearlUtils.toLogString("callback or loader is null");
		return loader;
	}


	
	/**
	 * Text role: collects the lines for id in key order, applies the spans and normalises
	 * whitespace in place. Every key needs a style, because lineStyle is dereferenced without a
	 * check. For example, "a␣␣b␣\n␣c␣\n" becomes "a␣b\nc" through the steps below.
	 */
	@Override
	public List layoutTextLines(long id) {
		TextLayoutEngine engine = (TextLayoutEngine) primary;
		Map spans = (Map) tertiary;
		HashMap styles = (HashMap) quaternary;
		TreeMap lines = new TreeMap<>();
		engine.collect(id, false, engine.config, lines);
		engine.apply(spans, lines);
		ArrayList<TextLine> recognizers = new ArrayList<>();
		TextLine element;

		for (Map.Entry entry : (Set<Map.Entry>) lines.entrySet()) {
			TextLineStyle lineStyle = (TextLineStyle)styles.get(entry.getKey());
			SpannableStringBuilder text = (SpannableStringBuilder)entry.getValue();

			// Vérifie si le texte contient des caractères d'espacement supplémentaires
			int length = text.length();
			// Keeps only one space per run: with "a␣␣b", count is 1 and delete(1, 2) leaves "a␣b".
			for (int i = 0; i < length; i++) {
				// Si on trouve un caractère d'espacement
				if (text.charAt(i) == ' ') {
					// On supprime tous les espaces suivants
					int start = i + 1;
					int end = start;
					while (end < text.length() && text.charAt(end) == ' ') {
						end++;
					}
					int count = end - start;
					if (count > 0) {
						text.delete(i, i + count);
						length -= count;
					}
				}
			}

			// Supprime l'espace au début du texte
			if (length > 0 && text.charAt(0) == ' ') {
				text.delete(0, 1);
				length--;
			}

			// Supprime l'espace qui suit un saut de ligne
			for (int i = 0; i < length - 1; i++) {
				if (text.charAt(i) == '\n' && text.charAt(i + 1) == ' ') {
					text.delete(i + 1, i + 2);
					length--;
				}
			}

			// Supprime l'espace à la fin du paragraphe
			if (length > 0 && text.charAt(length - 1) == ' ') {
				text.delete(length - 1, length);
				length--;
			}

			// Supprime l'espace avant un saut de ligne
			for (int i = 0; i < length - 1; i++) {
				if (text.charAt(i) == ' ' && text.charAt(i + 1) == '\n') {
					text.delete(i, i + 1);
					length--;
				}
			}

			// Supprime le saut de ligne final
			if (length > 0 && text.charAt(length - 1) == '\n') {
				text.delete(length - 1, length);
			}

			element = new TextLine(
					text,
					null,
					lineStyle.size,
					lineStyle.color,
					lineStyle.style,
					lineStyle.scale,
					Integer.MIN_VALUE,
					lineStyle.spacing);

			recognizers.add(element);
		}
		return recognizers;
	}
	
	/**
	 * Kind 1: returns strong references to the trees in the kind-6 store that are still alive;
	 * collected entries are skipped but stay in the map.
	 */
	public ArrayList getLiveTrees() {
		TreeManager loaderStore = (TreeManager) tertiary;
		ArrayList<PearlTree> strongRefs = new ArrayList<PearlTree>();
		for (WeakReference<PearlTree> ref : (Collection<WeakReference<PearlTree>>) ((HashMap) loaderStore.tertiary).values()) {
			PearlTree tree = ref.get();
			if (tree != null) {
				strongRefs.add(tree);
			}
		}
		return strongRefs;
	}
	
	/**
	 * Kind 6: resolves lazily from the user's world tree id; while userWorld is null it stays null
	 * and is retried on the next call. Holding it in primary keeps the weakly mapped association
	 * alive.
	 */
	public AssociationUser getDefaultAssociation() {
		if ((AssociationUser)primary == null) {
			UserSpaces user = SessionManager.instance.currentUser;
			Assertions.checkNotNull(user);
			if (user.userWorld!=null) {
				primary = getOrCreateAssociation(user.getUserWorld().treeId);
				((AssociationUser)primary).user = user;
			}
		}
		return (AssociationUser)primary;
	}
	
	/**
	 * Kind 6: returns the same object for an id while it is alive and creates a new one when the
	 * entry is missing or collected. The map holds it only weakly, so callers must keep a
	 * reference.
	 */
	public AssociationUser getOrCreateAssociation(NodeId id) {
		Reference assoRef = (WeakReference) ((HashMap) secondary).get(id);
		if (assoRef==null || assoRef.get()==null) {
			PearlUtils.toLogString("creating BroAssociation from id: ", id);

			AssociationUser association = new AssociationUser();
			association.id = id;
			assoRef = new WeakReference<AssociationUser>(association);
			((HashMap) secondary).put(id, assoRef);
		}
		return (AssociationUser) assoRef.get();
	}
	
	/**
	 * Kind 10: null when there are no infos. Otherwise the info whose textbookId equals the
	 * current textbook association id, or else the first info.
	 */
	public SpaceTextbookInfoAmf findTextbookInfo() {
		if (((ArrayList<SpaceTextbookInfoAmf>)primary).isEmpty()) return null;
		NodeId selectedTextbook = SessionManager.instance.worldManager.textbookAssociationId;
		if (selectedTextbook != null) {
			for (SpaceTextbookInfoAmf amf : (ArrayList<SpaceTextbookInfoAmf>)primary) {
				if ((int) selectedTextbook.value == amf.textbookId) {
					return amf;
				}
			}
		}
		return ((ArrayList<SpaceTextbookInfoAmf>)primary).get(0);
	}
	
	/**
	 * Returns the textbook id of the info findTextbookInfo picks, or null when there are none.
	 */
	public NodeId getFirstTextbookId() {
		if (findTextbookInfo() != null)
			return new NodeId(findTextbookInfo().textbookId);
		return null;
	}
	
	/**
	 * Kind 10: the association id of the first info with that textbook id; null for a null id or
	 * no match.
	 */
	public NodeId getTextbookAssoId(NodeId textbookId) {
		if (textbookId!=null) {
			for (SpaceTextbookInfoAmf info : (ArrayList<SpaceTextbookInfoAmf>)primary) {
				if (info.textbookId==(int) textbookId.value) return new NodeId(info.associationId);
			}
		}
		return null;
	}
	
	/**
	 * Tries the current textbook association first, then each other association id in set order,
	 * returning the first hit. With no association selected, findTreeAmf already matches any
	 * textbook.
	 */
	public TreeAmf findTreeAmfWithFallback(NodeId treeId) {
		NodeId associationId = SessionManager.instance.worldManager.textbookAssociationId;
		TreeAmf resolved = findTreeAmf(treeId, associationId);
		if (resolved==null && associationId!=null) {
			for (NodeId id : (HashSet<NodeId>)getAssociationIds()) if ((int) id.value!=(int) associationId.value) {
					resolved = findTreeAmf(treeId, id);
					if (resolved!=null) return resolved;
			}
			return resolved;
		}
		return resolved;
	}




	// Locked while the last check found the selection movable.
	public boolean isLocked() {
		return quaternary == TreeMoveResult.OK;
	}





	/** Kind 1: loads the tree of the association, as loadTree. */
	public void load(AssociationUser association, NodeId treeId, TreeCallback cb, boolean preferFavoriteSource) {
		loadTree(association.id, treeId, cb, preferFavoriteSource);
	}

	/** Kind 1: the trees loaded and still alive. */
	public ArrayList getTrees() {
		return getLiveTrees();
	}

	/** Kind 10: the ids selected in the textbook search, kept beside the found trees. */
	public HashSet getSelectedIds() {
		return (HashSet) ((DownloadRequest) quaternary).owner;
	}


	// The tree of the current textbook, or null without textbooks.
	public NodeId getCurrentTreeId() {
		SpaceTextbookInfoAmf info = findTextbookInfo();
		return info != null ? new NodeId(info.treeId) : null;
	}


	/**
	 * Text role: the number of distinct event times, the index range for getIdAt.
	 */
	@Override
	public int size() {
		return ((long[]) secondary).length;
	}

}
