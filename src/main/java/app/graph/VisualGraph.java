/*
 * Keeps the vnodes that draw the pearl tree's nodes on the graph layer, and places, animates and
 * removes them. nodes holds the drawn vnodes in its secondary list and the selected one in
 * primary. nodeIndex maps each root folder's PearlTree to its node. The constructor builds the
 * collaborators in dependency order and binds the deck, touch handler and render surface to this
 * graph. createVNode builds a vnode with newVNode, then attaches, lists and indexes it, and
 * removeVNode undoes those steps. updateLayout lays out the pearls after the vnodes exist, then
 * either queues a kind 0 GraphAnimation or places the entities directly.
 */
package app.graph;

import app.render.alpha.OpacityNode;
import app.callback.IndexedCallback;
import actions.ActionQueue;

import app.activity.BaseFragmentActivity;
import app.animation4.DeckController;
import app.animation4.ItemList;
import app.animation4.PearlDeck;
import app.render.surface.RenderSurface;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.edito.HeaderView;
import app.edition.LayoutUpdater;
import app.emptystate.EmptyCollectionDisplayer;
import app.frame.FrameTicker;
import app.gesture.DragState;
import app.gesture.InteractionManager;
import app.gesture.SelectionEventHandler;
import app.geometry.Point2;
import app.geometry.Size;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.graph.node.ProgressTimer;
import app.graph.node.TitleNode;
import app.graph.node.UploadNode;
import app.graphics.Entity;
import model.SectionTreeModel;
import app.navigation2.RecyclerChildHelper;
import app.notification2.TaggedDispatcher;
import app.panel.SettingsMenuController;
import app.pearl.layout.PearlLayout;
import app.pearl.layout.PearlRow;
import app.promo.Dispatcher;
import app.sprite.BaseSpriteProvider;
import app.sprite.ChildSpriteProvider;
import app.sync.NodeExciteListener;
import app.tree.AbstractNoteNode;
import app.tree.EmptyNode;
import app.tree.NoteHolder;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.util.BitUtils;
import app.belravo.TouchGestureHandler;
import app.belravo.VisualGraphView;
import app.belravo.ZoomableViewport;
import image.loader.BitmapSizeOf;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.RootFolderNode;
import scene.section.RootSection;
import scene.section.SectionNode;
import scene.section.ViewState;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VisualGraph {

    public static final BitmapSizeOf CACHE_LIMIT = new BitmapSizeOf(1048576, 2);

    public final EmptyCollectionDisplayer emptyDisplayer;
    /**
     * Its secondary element is the CopyOnWriteArrayList of drawn vnodes that createVNode appends
     * to and removeVNode removes from, and its primary element is the selected vnode, which
     * getSelectedNode reads.
     */
    public TaggedDispatcher nodes = new TaggedDispatcher(5);
    public PearlLayout treeLayout = new PearlLayout(this);
    public VisualGraphView view = new VisualGraphView(this);
    public RecyclerChildHelper vnodeFactory;
    public MultiTypeWorker interaction;
    public HeaderView animator;
    public LayoutUpdater layoutUpdater;
    public RenderSurface arrivalUrls;
    public final DeckController renderer;
    public final Dispatcher nodeIndex;
    /**
     * This field can be reassigned, but actionQueue keeps the queue built in the constructor;
     * presenter and interactionManager are paired in the same way.
     */
    public ActionQueue animations;
    /** The same objects as animations, view, renderer, presenter and treeLayout; callers read
     * them under these names too. */
    public final ActionQueue actionQueue;
    public final VisualGraphView graphView;
    /** The view again, as the drag, upload and scroll code name it. */
    public final VisualGraphView scene;
    public final VisualGraphView drawableView;
    public final VisualGraphView display;
    public final DeckController deckController;
    public final InteractionManager interactionManager;
    public final PearlLayout layout;
    public final PearlLayout pearlLayout;

    public InteractionManager presenter;
    /** Loads the media of the graph's nodes, so that a load can be cancelled. */
    public final media.MediaLoader loader = new media.MediaLoader();

    public VisualGraph() {
        // Its value is the HashMap from a root folder's PearlTree to its RootFolderNode, which
        // createVNode fills and removeVNode clears.
        Dispatcher index = new Dispatcher(15, false);
        index.value = new HashMap<>();
        this.nodeIndex = index;
        this.animations = new ActionQueue();
        this.actionQueue = this.animations;
        this.graphView = this.view;
        this.scene = this.view;
        this.drawableView = this.view;
        this.display = this.view;
        this.layout = this.treeLayout;
        this.pearlLayout = this.treeLayout;
        // The presenter must exist before the MultiTypeWorker below reads its navigator, and
        // before the touch handler is bound to it and its scene.
        this.presenter = new InteractionManager(this);
        this.interactionManager = this.presenter;
        // The field initializers for nodes, view and treeLayout have already run, so the factory
        // and the aliases above get the live objects.
        this.vnodeFactory = new RecyclerChildHelper(this, nodes, view, 9);
        this.interaction = new MultiTypeWorker(this.presenter.navigator, this);
        this.layoutUpdater = new LayoutUpdater(this, 0);
        BitUtils.ordinal(PearlUtils.getHeapTier());
        int heapTier = PearlUtils.getHeapTier();
        int computeTier = BitUtils.ordinal(heapTier);
        // Tiers 0 and 1 count as low-end. These RenderSurface fields are static, so building another
        // VisualGraph resets the pending list, mode and paused and stopped flags for everyone.
        boolean lowEnd = (computeTier == 0 || computeTier == 1);
        RenderSurface arrivalUrls = new RenderSurface();
        RenderSurface.pendingTasks = new ArrayList<>();
        RenderSurface.mode = 1;
        RenderSurface.lowEndDevice = lowEnd;
        RenderSurface.paused = false;
        RenderSurface.stopped = false;
        // The frame ticker gets the surface built here, and the field keeps the same object.
        FrameTicker.getInstance().register(arrivalUrls, true);
        RenderSurface.callback = new IndexedCallback(8);
        this.arrivalUrls = arrivalUrls;
        new NodeExciteListener(this);
        this.emptyDisplayer = new EmptyCollectionDisplayer(this);
        VisualGraphView belraVoView = view;
        TouchGestureHandler surfaceController = belraVoView.dataLayer;
        // Map gestures on the view's data layer go to the presenter, and flings go to the
        // presenter's scene.
        surfaceController.mapController = presenter;
        surfaceController.flingController = presenter.scene;
        PearlDeck pearlDeck = belraVoView.emptyDisplayer.deck;
        // The deck's dock and moving layers take the same computed pearl scale.
        float scale = pearlDeck.computePearlScale();
        PearlUtils.toLogString("updateScale");
        pearlDeck.dockLayer.setScale(scale);
        pearlDeck.movingLayer.setScale(scale);
        DeckController deckAnimator = new DeckController();
        // The deck controller and the pearl deck share this one ItemList, so items the controller
        // adds or removes are the ones the deck holds.
        ItemList items = new ItemList();
        deckAnimator.itemList = (items);
        deckAnimator.factory = (this);
        deckAnimator.deck = (pearlDeck);
        pearlDeck.itemList = items;
        this.renderer = deckAnimator;
        this.deckController = deckAnimator;
    }

    /**
     * Wraps a model item in a scene-section node subtype and a ViewState and builds its section, as
     * createVNode does, for an item that the graph doesn't draw: the vnode is not listed, attached,
     * indexed or listening to upload progress.
     */
    public final ViewState newVNode(Object item) {
        // The host graph is read back from the factory and handed to the new section.
        VisualGraph host = (VisualGraph) this.vnodeFactory.second;
        scene.section.TreeNode viewNode;
        // The specific type tests come before the general TreeNode test, so an item that matches
        // several types takes the earliest branch. Root nodes and positioned items both become a
        // RootFolderNode with its own SectionTreeModel.
        if (item instanceof RootNode) {
            RootFolderNode sharedWithMe = new RootFolderNode((TreeNode) item);
            SectionTreeModel rootModel = new SectionTreeModel(sharedWithMe);
            sharedWithMe.rootModel = (rootModel);
            viewNode = sharedWithMe;
        } else if (item instanceof PositionedItem) {
            RootFolderNode sharedWithMe = new RootFolderNode((TreeNode) item);
            SectionTreeModel rootModel = new SectionTreeModel(sharedWithMe);
            sharedWithMe.rootModel = (rootModel);
            viewNode = sharedWithMe;
        } else if (item instanceof PearlTree tree) {
            RootSection rootSection = new RootSection(tree);
            viewNode = rootSection;
        } else if (item instanceof EmptyNode model) {
            SectionNode emptySection = new SectionNode(model);
            viewNode = emptySection;
        } else if (item instanceof TreeNode) {
            ControllerNode controllerTreeNode = new ControllerNode(item);
            viewNode = controllerTreeNode;
        } else {
            scene.section.TreeNode graphNode = new scene.section.TreeNode(item);
            viewNode = graphNode;
        }
        ViewState vNode = new ViewState(viewNode);
        Object data = vNode.owner.content;
        FollowerSectionApi component;
        OpacityNode renderer;
        // The section type follows the vnode owner's content: root or note nodes get a TitleNode,
        // empty nodes get a FollowerSection, and everything else gets an UploadNode.
        if (data instanceof RootNode || data instanceof AbstractNoteNode) {
            TitleNode titleNode = new TitleNode(host, vNode);
            component = titleNode;
            renderer = titleNode;
            ControllerNode controllerNode1 = vNode.getOwnerNode();
            TreeNode viewNode1 = (TreeNode) controllerNode1.content;
            // Available note holders get a BaseSpriteProvider, and all other title nodes
            // get a ChildSpriteProvider.
            if (viewNode1 instanceof NoteHolder && ((NoteHolder) viewNode1).isAvailable()) {
                titleNode.renderThread = new BaseSpriteProvider(4, component, viewNode1);
            } else {
                ControllerNode controllerNode2 = titleNode.viewNode.getOwnerNode();
                viewNode1 = (TreeNode) controllerNode2.content;
                titleNode.renderThread = new ChildSpriteProvider(4, component, viewNode1);
            }
        } else if (data instanceof EmptyNode) {
            FollowerSection emptySection = new FollowerSection(host, vNode);
            component = emptySection;
            renderer = emptySection;
        } else {
            UploadNode noteNode = new UploadNode(host, vNode);
            component = noteNode;
            renderer = noteNode;
            // The upload node's render thread is the node state it creates itself, not a sprite
            // provider.
            noteNode.renderThread = noteNode.createNodeState();
        }
        // The same object serves as both the section API and the OpacityNode, and sectionRef keeps
        // it for createVNode and removeVNode.
        vNode.sectionRef = renderer;
        return vNode;
    }

    /**
     * Wraps a model item in a scene-section node subtype and a ViewState, then builds its section and
     * attaches the entity to the graph layer. It also lists the vnode, and removeVNode undoes each
     * of these steps.
     */
    public final ViewState createVNode(Object item) {
        RecyclerChildHelper factory = this.vnodeFactory;
        VisualGraphView view = (VisualGraphView) factory.first;
        VisualGraph host = (VisualGraph) factory.second;
        PearlUtils.toLogString("createVNode");
        ViewState vNode = newVNode(item);
        FollowerSectionApi component = (FollowerSectionApi) vNode.sectionRef;
        if (component instanceof UploadNode noteNode) {
            // Only upload sections listen to progress; removeVNode unregisters the progress
            // indicator's listener again.
            noteNode.startListeningToProgress();
        }
        // New sections start at the layer origin with opacity 0, and updateLayout or the kind 0
        // animation later moves them into place.
        component.setPosition(0.0f, 0.0f);
        component.setOpacity(0);
        PageNode pageComponent = PageNode.asPageNode(component);
        TaggedDispatcher nodeList = (TaggedDispatcher) factory.third;
        ((CopyOnWriteArrayList) nodeList.secondary).add(vNode);
        Entity entity = component.asEntity();
        Entity mapLayer = view.graphLayer;
        int tag = entity.tag;
        mapLayer.attachChildWithTag(entity, 4, tag);
        if (pageComponent != null) {
            Entity progressIndicator = pageComponent.progressIndicator;
            if (progressIndicator != null) {
                int tag2 = progressIndicator.tag;
                mapLayer.attachChildWithTag(progressIndicator, 8, tag2);
            }
        }
        component.start();
        ControllerNode controllerNode = vNode.getOwnerNode();
        // Only root folder nodes are indexed; a later vnode for the same PearlTree replaces the
        // earlier entry.
        if (controllerNode instanceof RootFolderNode) {
            Dispatcher indexer = host.nodeIndex;
            PearlTree content = Dispatcher.getNodeModel(controllerNode);
            ((HashMap) indexer.value).put(content, controllerNode);
        }
        if (pageComponent != null && item instanceof TreeNode) {
            boolean collapsed = ((TreeNode) item).collapsed;
            NodeState state;
            // The initial state depends only on the item's collapsed flag: a collapsed item is
            // unread and any other item is normal.
            if (collapsed) {
                state = NodeState.UNREAD_STATE;
            } else {
                state = NodeState.NORMAL_STATE;
            }
            PearlUtils.toLogString("set state silent ", state);
            pageComponent.state = state;
            // The scale is set before animateTo: 1.03 for the normal state, and 0.97087383 (which
            // is 1 / 1.03) for excited, unread or multiple-excited states. For example, a
            // collapsed item is unread, so it starts at 0.97087383.
            float scale = 1.03f;
            if (state == NodeState.EXCITED_STATE || state == NodeState.UNREAD_STATE || state == NodeState.MULTIPLE_EXCITED_STATE) {
                scale = 0.97087383f;
            }
            pageComponent.setScale(scale);
            pageComponent.animateTo(false, null);
        }
        return vNode;
    }

    /**
     * Precondition: the selected vnode's content must be a RootNode, or the cast fails with a
     * ClassCastException; when nothing is selected, the method returns null.
     */
    public final RootNode getSelectedNode() {
        ViewState viewState = (ViewState) nodes.primary;
        if (viewState != null) {
            ControllerNode controllerNode = viewState.getOwnerNode();
            TreeNode viewNode = (TreeNode) controllerNode.content;
            RootNode rootNode = (RootNode) viewNode;
            return rootNode;
        }
        return null;
    }

    /**
     * Gathers the vnodes that updateLayout positions directly: every vnode whose section is not a
     * page node, plus every page node that is not selected. Selected page nodes are left out, and
     * a null node list gives an empty set.
     */
    public final HashSet getNodesToUpdate() {
        HashSet modifiedNodes = new HashSet();
        TaggedDispatcher nodeList = nodes;
        if (nodeList != null) {
            for (ViewState viewState : (CopyOnWriteArrayList<ViewState>) nodeList.secondary) {
                FollowerSectionApi componentRenderer = (FollowerSectionApi) viewState.sectionRef;
                PageNode pageComponent = PageNode.asPageNode(componentRenderer);
                if (pageComponent != null) {
                    boolean selected = pageComponent.selected;
                    if (!selected) {
                        modifiedNodes.add(viewState);
                        continue;
                    }
                }
                if (pageComponent == null) {
                    modifiedNodes.add(viewState);
                }
            }
        }
        return modifiedNodes;
    }

    /**
     * The vnode the graph shows item with, or for an item it doesn't draw (a sub-tree's, listed in
     * a page's panel) a new one that it doesn't draw.
     */
    public final ViewState lookup(TreeNode item) {
        // The fallback is not cached, so each call for an undrawn item builds a new vnode that is
        // neither listed nor attached.
        ViewState drawn = drawn(item);
        return drawn != null ? drawn : newVNode(item);
    }

    /** The vnode the graph shows item with, or null when it has none. */
    public final ViewState drawn(TreeNode item) {
        // The match is by identity (==) on the owner's content, so an equal but distinct item
        // finds no vnode.
        for (ViewState viewState : (CopyOnWriteArrayList<ViewState>) nodes.secondary) {
            if (viewState.owner.content == item) {
                return viewState;
            }
        }
        return null;
    }

    public final void addChildAtIndex(ViewState parentVNode, ViewState vnode, int i) {
        scene.section.TreeNode parent = parentVNode.owner;
        scene.section.TreeNode child = vnode.owner;
        CopyOnWriteArrayList children = parent.children;
        PearlUtils.toLogString(i, "addChildAtIndex");
        // The child is detached from any earlier parent first, so it never sits in two child
        // lists.
        child.detach();
        // A negative index appends; otherwise the index must be between 0 and the child count, and
        // an index equal to the count also appends at the end.
        if (i >= 0) {
            boolean messageFormatter = i <= children.size();
            Assertions.check("trying to add child " + child + " at index " + i + " but parent " + parent + " has not enough children " + children, messageFormatter);
            children.add(i, child);
        } else {
            children.add(child);
        }
        child.parent = parent;
        scene.section.TreeNode content = vnode.owner;
        content.parent = parentVNode.owner;
    }

    public final void onBeforeLayout() {
        EmptyCollectionDisplayer displayer = this.emptyDisplayer;
        PearlUtils.toLogString("onBeforeLayoutReposition");
        // A dirty displayer recomputes its empty type before its size is checked.
        boolean dirty = displayer.dirty;
        if (dirty) {
            displayer.refreshEmptyType();
        }
        boolean visible = displayer.attached;
        if (visible) {
            Size lastSize = displayer.lastSize;
            if (lastSize != null) {
                // An attached displayer updates when it has no last size, or when the last height
                // is not smaller than the current one. For example, a last height of 300 against a
                // current height of 400 skips the update, while 400 against 400 runs it.
                boolean loss = !(lastSize.y < displayer.size.y);
                if (loss) {
                    displayer.update(true);
                }
            } else {
                displayer.update(true);
            }
        }
    }

    public final void updateLayout(boolean animated, boolean immediate) {
        // The centered node is only searched for when immediate is set, and it stays null when
        // there are no rows or no pearls.
        ViewState centeredNode = null;
        if (immediate) {
            PearlLayout tree = this.treeLayout;
            VisualGraph graph = tree.host;
            ArrayList rows = tree.rows;
            if (rows != null) {
                VisualGraphView graphView = graph.view;
                Point2 screenCenter = graphView.getCenter();
                SessionManager manager = SessionManager.instance;
                BaseFragmentActivity activity = manager.currentActivity;
                float panelWidth = SettingsMenuController.getSettingsWidth(activity);
                // Despite their names, minAxisDistance tracks the best x distance and
                // maxAxisDistance the best y distance; -1 marks that no pearl has been measured
                // yet.
                float maxAxisDistance = -1.0f;
                float minAxisDistance = -1.0f;
                boolean wideScreen = VisualGraphView.supportsSnapshot(activity);
                if (wideScreen) {
                    float offset = (panelWidth * 0.5f);
                    // The search center moves half the settings panel width right on screens that
                    // support snapshots and left on other screens, to the middle of the area the
                    // panel leaves free.
                    screenCenter.x = (screenCenter.x + offset);
                } else {
                    float offset = (panelWidth * 0.5f);
                    screenCenter.x = (screenCenter.x - offset);
                }
                // pick the pearl nearest to the shifted screen center on both axes
                for (Object p : rows) {
                    PearlRow row = (PearlRow) p;
                    ArrayList rowPearls = row.rowPearls;
                    for (Object nodeObj : rowPearls) {
                        ControllerNode currentNode = (ControllerNode) nodeObj;
                        Entity mapLayer = graphView.graphLayer;
                        ViewState viewState = currentNode.viewState;
                        OpacityNode componentRenderer = viewState.sectionRef;
                        Point2 rowPearlSceneCoordinates = componentRenderer.getPosition();
                        Point2 rowPearlCoordinates = mapLayer.convertLocalToSceneCoordinates(rowPearlSceneCoordinates.x, rowPearlSceneCoordinates.y);
                        float dx = Math.abs(rowPearlCoordinates.x - screenCenter.x);
                        float dy = Math.abs(rowPearlCoordinates.y - screenCenter.y);
                        float px = minAxisDistance;
                        float py = maxAxisDistance;
                        // The first pearl seeds both distances, so it is always chosen unless a
                        // later pearl beats it.
                        if (px < 0f || py < 0f) {
                            minAxisDistance = dx;
                            maxAxisDistance = dy;
                        }
                        // A pearl wins only if it is at least as close on both axes. For example,
                        // against a best of (50, 50), a pearl at (10, 80) loses and one at (40,
                        // 50) wins.
                        if (dx <= minAxisDistance && dy <= maxAxisDistance) {
                            centeredNode = currentNode.viewState;
                            maxAxisDistance = dy;
                            minAxisDistance = dx;
                        }
                    }
                }
            }
        }
        HeaderView titleHeader = animator;
        if (titleHeader != null) {
            titleHeader.positionSprites();
        }
        // The header sprites are placed and the pearls laid out before the vnodes move, because
        // both paths below read the layout's positions.
        treeLayout.layoutPearls();
        onBeforeLayout();
        if (animated) {
            ActionQueue queue = animations;
            // The animated path hands the centered vnode to a kind 0 GraphAnimation, which does
            // the moves and the centering over time.
            GraphAnimation animation = new GraphAnimation(0, this, centeredNode, queue);
            animation.requestAction("VisualGraph");
        } else {
            HashSet updateCandidates = getNodesToUpdate();
            for (Object nodeObj : updateCandidates) {
                ViewState vnode = (ViewState) nodeObj;
                FollowerSectionApi componentRenderer = (FollowerSectionApi) vnode.sectionRef;
                Entity entity = componentRenderer.asEntity();
                Point location = vnode.position;
                DragState dragState = presenter.dragState;
                ControllerNode controllerNode = vnode.getOwnerNode();
                // Vnodes whose owner is in the drag state's manipulated set keep their position
                // but still get their scale.
                boolean positionOnly = dragState.manipulatedNodes.contains(controllerNode);
                if (!positionOnly) {
                    float x = location.x;
                    float y = location.y;
                    entity.setPosition(x, y);
                }
                PearlLayout zoomLayout = treeLayout;
                ControllerNode controllerNode1 = vnode.getOwnerNode();
                // Frame nodes stay at scale 1, and all other nodes take the layout's zoom ratio.
                float scale = controllerNode1.asFrame() != null ? 1.0f : zoomLayout.zoomRatio();
                entity.setScale(scale);
            }
            emptyDisplayer.update(true);
            // The immediate path centers the selection handler's selected item, and it runs only
            // when the handler, the item, its renderer and the renderer's vnode all exist.
            if (immediate) {
                SessionManager manager = SessionManager.instance;
                SelectionEventHandler selectionHandler = manager.selectionEventHandler;
                if (selectionHandler != null) {
                    TreeNode selectedNode = selectionHandler.selectedItem;
                    if (selectedNode != null) {
                        scene.section.TreeNode selectedRenderer = selectedNode.getRenderer();
                        if (selectedRenderer != null) {
                            ViewState ntry = selectedRenderer.viewState;
                            if (ntry != null) {
                                VisualGraphView graphView = view;
                                ZoomableViewport stage = graphView.graphLayer;
                                Point2 center = graphView.getCenter();
                                Point currentPosition = ntry.position;
                                Point2 scenePosition = stage.convertLocalToSceneCoordinates(currentPosition.x, currentPosition.y);
                                // This is the same delta as in the kind 0 animation: the scene is
                                // translated by it and the stage is set straight to its position
                                // plus the delta, with no tween.
                                float dx = center.x - scenePosition.x;
                                float dy = center.y - scenePosition.y;
                                Point2 delta = new Point2(dx, dy);
                                this.presenter.scene.translate(delta);
                                Point2 currentOffset = stage.position;
                                Point2 updatedOffset = Point2.add(delta, currentOffset);
                                float offsetX = updatedOffset.x;
                                float offsetY = updatedOffset.y;
                                stage.setPosition(offsetX, offsetY);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void removeVNode(ViewState vnode) {
        // The vnode and the vnodes of its direct children are cut from their parents before any
        // section is torn down.
        detachVNode(vnode);
        scene.section.TreeNode renderer = vnode.owner;
        for (scene.section.TreeNode childNode : (CopyOnWriteArrayList<scene.section.TreeNode>) renderer.getChildren()) {
            ViewState vNode1 = childNode.viewState;
            detachVNode(vNode1);
        }
        Assertions.checkNotNullWithMessage(vnodeFactory, "vnodeFactory is null");
        RecyclerChildHelper factory = vnodeFactory;
        VisualGraph graph = (VisualGraph) factory.second;
        Assertions.checkNotNullWithMessage(graph, "belravo is null while removing vnode");
        // A vnode whose section is already null skips the teardown, so the section is ended at
        // most once.
        OpacityNode sectionRef = vnode.sectionRef;
        if (sectionRef != null) {
            FollowerSectionApi componentRenderer = (FollowerSectionApi) sectionRef;
            componentRenderer.unregisterTouchHandler();
            PageNode pageComponent = PageNode.asPageNode(componentRenderer);
            if (pageComponent != null) {
                ProgressTimer syncIndicator = pageComponent.progressIndicator;
                if (syncIndicator != null) {
                    syncIndicator.detachSelf(true);
                    syncIndicator.unregisterListener();
                }
            }
            Entity componentEntity = componentRenderer.asEntity();
            componentEntity.detachSelf(true);
            componentRenderer.end();
            // Clearing sectionRef marks the section as torn down for any later call.
            vnode.sectionRef = null;
        }
        Dispatcher indexer = graph.nodeIndex;
        ControllerNode controllerNode = vnode.getOwnerNode();
        HashMap lookupTable = (HashMap) indexer.value;
        PearlTree content = Dispatcher.getNodeModel(controllerNode);
        // The index entry is removed only if it still points to this node, so a newer vnode for
        // the same PearlTree keeps its entry.
        if (content != null && lookupTable.get(content) == controllerNode) {
            lookupTable.remove(content);
        }
        TaggedDispatcher nodeList = (TaggedDispatcher) factory.third;
        renderer.clear();
        renderer.detach();
        CopyOnWriteArrayList children2 = renderer.children;
        Iterator iterator = children2.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }
            scene.section.TreeNode next = (scene.section.TreeNode) iterator.next();
            // Each child's parent link is cleared before the child list is emptied, so no child
            // keeps a reference to the removed node.
            next.parent = (null);
        }
        children2.clear();
        ((CopyOnWriteArrayList) nodeList.secondary).remove(vnode);
        // If the removed vnode was the selected one, the selection is cleared too, and
        // getSelectedNode then returns null.
        if (vnode.equals((ViewState) nodeList.primary)) {
            nodeList.primary = null;
        }
    }

    /**
     * Cuts the vnode's node out of its parent's children and clears its parent link; the section
     * and the list entry are left alone.
     */
    public final void detachVNode(ViewState vnode) {
        scene.section.TreeNode node = vnode.owner;
        node.detach();
        node.parent = null;
    }
}
