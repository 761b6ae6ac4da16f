/*
 * Acts as a one-shot navigation listener that, once the parent tree is shown, moves the focus node
 * of the stored node's model into the stored tree. Kind 0 queues the MoveNodeTask and TreeAction
 * itself. Any other kind does the same through CongratsFragment.openCongratsDialog, which sets the
 * task's fields instead of passing them to its constructor.
 */
package app.fragment;

import actions.ActionQueue;
import actions.TreeAction;
import app.core.SessionManager;
import events.Event;
import events.Listener;
import app.graph.VisualGraph;

import app.tree.PearlTree;
import app.tree.TreeNode;
import app.move.MoveNodeTask;
import app.navigation2.Navigator;

public final class NavigationEventHandler implements Listener
{
	public final int kind;
	public final TreeNode node;
	public final PearlTree tree;

	public NavigationEventHandler(TreeNode node, PearlTree tree, int kind)
	{
		this.kind = kind;
		this.node = node;
		this.tree = tree;
	}

	@Override
	public final void onEvent(Event event)
	{
		switch (kind)
		{
			case 0:
			{
				SessionManager session = SessionManager.instance;
				Navigator eventBus = session.eventBus;
				// unregister from navigation event when is not needed to avoid unnecessary work
				eventBus.unsubscribe("navigationEvent", this);
				// Moves the model's focus node, read after navigation, rather than the stored node
				// itself.
				TreeNode focusNode = node.model.getFocusNode();
				VisualGraph graphController = session.mediaManager;
				ActionQueue queue = graphController.animations;
				new MoveNodeTask(queue, focusNode, tree).requestAction("CongratsController");
				new TreeAction(graphController.animations, graphController).requestAction("CongratsController");
				return;
			}
			default:
				SessionManager.instance.eventBus.unsubscribe("navigationEvent", this);
				CongratsFragment.openCongratsDialog(node.model.getFocusNode(), tree);
				return;
		}
	}
}
