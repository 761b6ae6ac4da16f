/*
 * Runs one queued step whose work is chosen by mode. Mode 2 comes from the first constructor and
 * scrolls the graph to a page that lies outside the visible bounds. Modes 0 and 1 build the items
 * of the tree in ref1 with the worker in ref2, then fade those items or run a layout. Each path
 * ends through notifyEnd, called either directly or from the onAnimationEnd and complete
 * callbacks.
 */
package app.edition;

import indicator.IndicatorAction;

import actions.ActionQueue;
import actions.BaseAction;

import animation.FadeOut;

import app.animation2.AnimationCallback;
import app.job.CompletionTask;
import app.animation2.LayoutAction;
import app.animation2.NodeAnimator;

import app.dispatch3.MultiTypeWorker;

import app.graph.VisualGraph;
import app.graph.node.PageNode;

import app.loader.TaskDispatcher;

import app.notification2.TaggedDispatcher;

import app.tree.PearlTree;
import app.tree.TreeNode;

import app.ui2.Indicator;

import app.belravo.VisualGraphView;


import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import java.util.ArrayList;

public final class EditionTask extends BaseAction implements AnimationCallback, CompletionTask
{
    public final int mode;
    public VisualGraph graph;
    public Object ref1;
    public Object ref2;

    public EditionTask(final ActionQueue actionQueue, PageNode actor, ControllerNode context, VisualGraph graph)
    {
        super(actionQueue);
        this.mode = 2;
        this.ref1 = actor;
        this.ref2 = context;
        this.graph = graph;
    }

    /**
     * Leaves graph, ref1 and ref2 null, so a caller must set them before modes 0 and 1 run.
     */
    public EditionTask(final ActionQueue actionQueue, int ref)
    {
        super(actionQueue);
        this.mode = ref;
    }

    @Override
    public final void perform()
    {
        switch (this.mode)
        {
            // Every mode other than 0 and 1, including 2, takes this branch.
            default:

                PageNode actor = (PageNode)this.ref1;

                // Nothing to animate when the page is missing or already inside the visible bounds
                if (actor == null || VisualGraphView.contentBounds.hitTest(actor, actor.position))
                {
                    notifyEnd();
                    return;
                }

                ControllerNode context = (ControllerNode)this.ref2;

                // Only content that is not a root node is animated into view; the step then
                // returns without ending and passes itself as the callback.
                if (context != null && context.content != null && ((TreeNode)context.content).asRootNode() == null)
                {
                    new TaggedDispatcher(10, graph, this).animateToView(context, false);
                    return;
                }

                notifyEnd();

                break;
            case 0:

                MultiTypeWorker multiTypeWorker = (MultiTypeWorker)this.ref2;

                PearlTree tree = (PearlTree)this.ref1;
                multiTypeWorker.buildItems(tree);
                // The tree is kept out of the layout updater, and the layout is updated once.
                graph.layoutUpdater.disallow(tree);
                graph.updateLayout(false, false);

                NodeAnimator nodeAnimator = new NodeAnimator(graph.view, 0.3f, this);
                ArrayList children = tree.rootNode.children;

                // Each root child's entity is placed at its view state's position and given a
                // FadeOut with the same 0.3 duration as the animator.
                for (int i = 0; i < children.size(); i++)
                {
                    ViewState renderer = ((TreeNode)children.get(i)).getControllerNode().viewState;
                    FollowerSectionApi section = (FollowerSectionApi)renderer.sectionRef;
                    section.asEntity().setPosition(renderer.position.x, renderer.position.y);
                    Indicator animation = new FadeOut(255, 0.3f);

                    IndicatorAction action = new IndicatorAction(0, animation.scale);
                    action.indicator = animation;
                    nodeAnimator.addAction(action, section.asEntity());
                }

                nodeAnimator.start();

                break;
            case 1:

                MultiTypeWorker multiTypeWorker1 = (MultiTypeWorker)this.ref2;

                ArrayList renderers = multiTypeWorker1.buildItems((PearlTree)this.ref1);
                graph.layoutUpdater.disallow((PearlTree)this.ref1);

                // The built view states are marked as interacting before the layout runs; complete
                // ends the step when the layout finishes.
                for (int i = 0; i < renderers.size(); i++)
                    ((ViewState)renderers.get(i)).interacting = true;

                new LayoutAction(graph, new TaskDispatcher(this, 10)).perform();
        }
    }

    /** The step's animation has played: the step ends. */
    @Override
    public final void onAnimationEnd()
    {
        notifyEnd();
    }

    /** The layout of mode 1 is done: the step ends. */
    @Override
    public final void complete()
    {
        notifyEnd();
    }

    /** The step is dropped: it ends without waiting for its layout. */
    public final void cancel()
    {
        notifyEnd();
    }
}
