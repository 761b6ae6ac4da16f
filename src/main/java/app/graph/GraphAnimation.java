/*
 * Runs one of three scene animations for the visual graph, and for the import variant it also does
 * the follow-up work when the animation ends. perform() switches on kind, builds a NodeAnimator
 * for the graph's view, adds one Action per animated entity and starts it. Kind 0 replays the
 * layout moves and can center on a vnode. Kind 1 fades out the unselected vnodes. Every other kind
 * moves the selected page nodes. When the animator finishes, onAnimationEnd either ends the queued
 * action or, for kind 2, queues an ImportIntoTreeAnimation and removes the selected vnodes from
 * the graph.
 */
package app.graph;

import app.animation3.ActionWrapper;
import app.animation3.Action;
import actions.ActionQueue;
import actions.BaseAction;
import actions.ImportIntoTreeAnimation;

import animation.FadeOut;

import app.animation.LinearMove;
import app.animation.TimedAction;
import app.animation.TranslateTo;
import app.animation2.AnimationCallback;
import app.animation2.MoveCollector;
import app.animation2.NodeAnimator;
import app.animation4.DeckController;
import app.connection.AppServices;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.dispatch3.MultiTypeWorker;
import app.geometry.Point2;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.navigation2.NavigationEvent;
import app.tree.NavigationDispatcher;
import app.ui2.Indicator;
import app.belravo.VisualGraphView;
import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import android.graphics.Point;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

// Scene animations of the visual graph; kind selects the variant that runs
public final class GraphAnimation extends BaseAction implements AnimationCallback {

    /**
     * Its type depends on kind: a VisualGraph for kind 0 and for the default branch, and a
     * MultiTypeWorker for kind 1, whose second element is the graph.
     */
    public final Object owner;
    /**
     * Its type also depends on kind: a ViewState to center on, or null, for kind 0; a
     * NavigationEvent for kind 1; an ArrayList of ControllerNode for every other kind.
     */
    public final Object payload;
    public final int kind;

    /**
     * Builds the import variant: it fixes kind at 2, so perform() takes the default branch and
     * onAnimationEnd does the import work.
     */
    public GraphAnimation(VisualGraph owner, ArrayList<ControllerNode> selectedNodes, ActionQueue animationManager) {
        super(animationManager);
        kind = 2;
        PearlUtils.toLogString("creating ImportIntoTreeAnimation");
        this.owner = owner;
        payload = selectedNodes;
    }

    /**
     * The caller must pass an owner and a payload of the types that the chosen kind casts them to
     * in perform() and onAnimationEnd.
     */
    public GraphAnimation(int kind, Object owner, Object payload, ActionQueue animationManager) {
        super(animationManager);
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onAnimationEnd() {
        // Only kind 2 has follow-up work; kinds 0, 1 and any other value simply end the queued
        // action.
        if (kind != 2) {
            super.onActionEnd();
            return;
        }
        // The import animation is queued before the loop below removes the selected vnodes from
        // the graph.
        notifyEnd();
        VisualGraph visualGraph = (VisualGraph) owner;
        ActionQueue manager = this.queue;
        ImportIntoTreeAnimation animation = new ImportIntoTreeAnimation(manager, visualGraph);
        animation.requestAction("ImportIntoTreeAnimation");
        ArrayList<ControllerNode> selected = (ArrayList<ControllerNode>) payload;
        // Every listed node loses its vnode, but only nodes still marked selected are also taken
        // off the deck.
        for (ControllerNode openingNode : selected) {
            if (openingNode.isSelected()) {
                DeckController renderer = visualGraph.renderer;
                renderer.removeItem(openingNode);
            }
            ViewState viewState = openingNode.viewState;
            visualGraph.removeVNode(viewState);
        }
    }

    @Override
    public final void perform() {
        switch (kind) {
            case 0 -> {
                VisualGraph visualGraph = (VisualGraph) owner;
                NodeAnimator sceneAnimation = new NodeAnimator(visualGraph.view, 0.3f, this);
                // The collector is given the graph layer's uniform scale and a zero offset, and it
                // returns pairs of an entity and the TimedAction that moves it.
                MoveCollector moveCollector = new MoveCollector(visualGraph, visualGraph.view.graphLayer.getUniformScale(), Point2.zero());
                ArrayList pairs = moveCollector.collectMoves();
                for (Object item : pairs) {
                    Pair pair = (Pair) item;
                    TimedAction timedAction = (TimedAction) pair.second;
                    sceneAnimation.addAction(new Action(timedAction), (Entity) pair.first);
                }
                // The payload is null when updateLayout found no pearl near the center, and then
                // only the layout moves run.
                ViewState targetedVNode = (ViewState) payload;
                if (targetedVNode != null) {
                    VisualGraphView belraVoView = visualGraph.view;
                    Entity graphLayer = belraVoView.graphLayer;
                    Point2 sceneCenter = belraVoView.getCenter();
                    Point screenPosition = targetedVNode.position;
                    Point2 scenePosition = graphLayer.convertLocalToSceneCoordinates(screenPosition.x, screenPosition.y);
                    // The delta moves the vnode to the view center. For example, with the center
                    // at (500, 400) and the vnode at scene point (300, 100), the delta is (200,
                    // 300).
                    float dx = sceneCenter.x - scenePosition.x;
                    float dy = sceneCenter.y - scenePosition.y;
                    Point2 sceneDelta = new Point2(dx, dy);
                    // The presenter's scene takes the whole delta at once, while the graph layer
                    // is only tweened to its current position plus the delta; with the layer at
                    // (10, 20), the target is (210, 320).
                    visualGraph.presenter.scene.translate(sceneDelta);
                    Point2 target = graphLayer.position;
                    Point2 addition = Point2.add(sceneDelta, target);
                    Indicator translation = new LinearMove(0.3f, addition);
                    Action action = new ActionWrapper(0, translation.scale);
                    action.tween = translation;
                    sceneAnimation.addAction(action, graphLayer);
                }
                sceneAnimation.start();
            }
            case 1 -> {
                MultiTypeWorker controller = (MultiTypeWorker) owner;
                NavigationEvent event = (NavigationEvent) payload;
                VisualGraph graph = (VisualGraph) controller.second;
                // The nodes to fade are gathered before the animator exists; iterating the
                // CopyOnWriteArrayList walks a snapshot, so changes made to the list during the
                // loop are not seen.
                ArrayList<ViewState> pendingNodes = new ArrayList<>();
                for (ViewState viewState : (CopyOnWriteArrayList<ViewState>) graph.nodes.secondary) {
                    boolean marked = viewState.owner.isSelected();
                    if (!marked) {
                        pendingNodes.add(viewState);
                        ControllerNode controllerNode = viewState.getOwnerNode();
                        controllerNode.expanded = true;
                    }
                }
                TreeManager listener = new TreeManager(controller, graph, this, event);
                // The listener, not this object, is the completion callback here, so the end
                // work for kind 1 goes through it.
                NodeAnimator sceneAnimation = new NodeAnimator(graph.view, 0.3F, listener);
                for (ViewState viewState : pendingNodes) {
                    ControllerNode ownerNode = viewState.getOwnerNode();
                    ownerNode.expanded = true;
                    // Each unselected vnode's section entity gets its own fade of length 0.3, the
                    // same length as the animator.
                    Indicator fadeOut = new FadeOut(0, 0.3F);
                    Action action = new ActionWrapper(0, fadeOut.scale);
                    action.tween = fadeOut;
                    FollowerSectionApi fader = (FollowerSectionApi) viewState.sectionRef;
                    Entity entity = fader.asEntity();
                    sceneAnimation.addAction(action, entity);
                }
                sceneAnimation.start();
            }
            // Used for kind 2 and for any kind other than 0 and 1, so the payload must be a list
            // of ControllerNode.
            default -> {
                VisualGraph visualGraph = (VisualGraph) owner;
                NodeAnimator sceneAnimation = new NodeAnimator(visualGraph.view, 0.3f, this);
                ArrayList<ControllerNode> selected = (ArrayList<ControllerNode>) payload;
                for (ControllerNode rootNode : selected) {
                    ViewState viewState = rootNode.viewState;
                    FollowerSectionApi fader = (FollowerSectionApi) viewState.sectionRef;
                    PageNode syncIndicator = PageNode.asPageNode(fader);
                    // A node whose section is not a page node gets no move, no download-state
                    // notice and no expanded flag, but onAnimationEnd still removes it for kind 2.
                    if (syncIndicator == null) {
                        continue;
                    }
                    rootNode.expanded = true;
                    AppServices.notifyDownloadState(syncIndicator, 11);
                    Indicator translateTo = new TranslateTo(0.3f, 0.001f);
                    Action action = new ActionWrapper(0, translateTo.scale);
                    action.tween = translateTo;
                    sceneAnimation.addAction(action, syncIndicator);
                }
                sceneAnimation.start();
            }
        }
    }

}
