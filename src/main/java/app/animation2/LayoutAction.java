/*
 * Animates nodes into the positions a fresh tree layout gives them. perform lays out, then walks
 * the layer's nodes to update: nodes flagged interacting are queued for a fade-in, and the rest
 * get alpha set to 255 in a listener-less animator. Launched pearls fly along a PearlLaunchAction
 * curve, and other nodes not being dragged slide linearly. The travel animator reports its end
 * through a Dispatcher on this object, and the fade-in group is kept in pendingAnimation rather
 * than started here.
 */
package app.animation2;

import actions.AnimationEndListener;
import actions.EndListener;
import animation.FixedIntTween;
import animation.SetValueTween;
import app.database.PearlUtils;
import app.gesture.DragState;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.promo.CallbackDispatcher;
import app.version.Dispatcher;
import scene.section.ControllerNode;
import app.render.alpha.OpacityNode;
import scene.section.ViewState;
import app.animation.LinearMove;
import app.animation3.Action;
import app.animation3.ActionWrapper;
import app.geometry.Point2;
import app.ui2.Indicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class LayoutAction implements AnimationEndListener {
    public final VisualGraph layer;
    public final EndListener layoutPolicy;
    /**
     * Set only when perform finds interacting nodes; otherwise it keeps its earlier value.
     */
    public NodeAnimator pendingAnimation;
    /**
     * Travel length, default 0.3; it also scales the launch speed via computeSpeedRatio.
     */
    public float duration;

    public LayoutAction(VisualGraph layer, EndListener layoutPolicy) {
        PearlUtils.toLogString("creating LayoutAction");
        this.layer = layer;
        this.layoutPolicy = layoutPolicy;
        this.duration = 0.3f;
    }

    @Override
	public void perform() {
        PearlUtils.toLogString("perform layout");
        VisualGraph tl = layer;
        {
            // Laid out with sideMarginFixed off, unlike MoveCollector, which sets it from its
            // enabled flag.
            tl.treeLayout.sideMarginFixed = false;
            tl.treeLayout.layoutPearls();
            tl.treeLayout.sideMarginFixed = false;
        }
        tl.onBeforeLayout();

        NodeAnimator scaleAnim = new NodeAnimator(tl.view, 0.0f, null);
        Dispatcher endListener = new Dispatcher(this, 25);

        NodeAnimator travelAnimation = new NodeAnimator(tl.view, duration, endListener);
        HashSet nodes = tl.getNodesToUpdate();

        ArrayList fadeIn = new ArrayList();
        Iterator it = nodes.iterator();

        while (it.hasNext()) {
            ViewState vs = (ViewState) it.next();
            OpacityNode node = vs.sectionRef;

            // Clearing the flag here means each interaction earns one fade-in.
            if (vs.interacting) {
                vs.interacting = false;
                fadeIn.add(vs);
            } else {
                SetValueTween setAlpha = new SetValueTween();
                setAlpha.intValue = 255;
                scaleAnim.addAction(setAlpha, node.getEntity());
            }

            PageNode pearl = PageNode.asPageNode(node);
            if (pearl != null && !Point2.areEqual(Point2.zero(), pearl.defaultPosition)) {
                float FWD_SPEED = PearlLaunchAction.computeSpeedRatio(duration, tl.view.getUniformScale(), pearl.defaultPosition);
                Point2 location = new Point2(vs.position.x, vs.position.y);
                PearlUtils.toLogString("LaunchPearlAction. target=", location, "speed=", pearl.defaultPosition);
                PearlLaunchAction ca = PearlLaunchAction.create(FWD_SPEED, location, pearl.defaultPosition);

                travelAnimation.addAction(ca, node.getEntity());
                // Zeroed so the next layout treats the pearl as an ordinary node.
                pearl.defaultPosition = Point2.zero();
            } else {
                DragState dragState = layer.presenter.dragState;
                ControllerNode n1 = vs.getOwnerNode();
                // Nodes held by the current drag are left where the gesture puts them.
                if (dragState.manipulatedNodes.contains(n1) == false) {
                    // Unchanged positions get no action, so the timeline holds only real moves.
                    if (vs.position.x != node.getEntity().getPosition().x || vs.position.y != node.getEntity().getPosition().y) {
                        Point2 endPosition = new Point2(vs.position.x, vs.position.y);
                        Indicator move = new LinearMove(duration, endPosition);
                        Action entry = new ActionWrapper(0, move.scale);
                        entry.tween = move;
                        travelAnimation.addAction(entry, node.getEntity());
                    }
                }
            }
        }

        final int fadeInSize = fadeIn.size();
        if (fadeInSize > 0) {
            NodeAnimator group = new NodeAnimator(tl.view, 0.3f, new CallbackDispatcher(this, 20));
            for (int i = 0; i < fadeInSize; i++) {
                ViewState vs = (ViewState) fadeIn.get(i);
                OpacityNode node = vs.sectionRef;
                // Opacity drops to 0 first so the tween starts from fully transparent.
                node.setOpacity(0);
                group.addAction(FixedIntTween.create(0.3f, 0, 255), node.getEntity());
            }

            this.pendingAnimation = group;
        }

        PearlUtils.toLogString("dont layout manipulated nodes", this.layer.presenter.dragState);
        // Started together; scaleAnim has no listener, so only the travel animator's end is
        // reported.
        scaleAnim.start();
        travelAnimation.start();
    }

    @Override
    public final String toString() {
        return LayoutAction.class.getSimpleName();
    }
}
