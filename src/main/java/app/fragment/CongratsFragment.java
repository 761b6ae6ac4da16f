package app.fragment;

import actions.ActionQueue;
import actions.TreeAction;
import app.activity.BaseFragmentActivity;
import app.animation4.DeckController;
import app.animation4.ItemList;
import assertions.Assert;
import controller.fragment.FragmentController;
import app.core.SessionManager;
import app.edition.TreeSyncTask;
import app.editor.NodeAction;
import app.editor.NodeInfoController;
import app.editor.NodeInfoFragment;
import app.graph.VisualGraph;
import app.tree.NavigationDispatcher;
import app.tree.RootNode;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.move.MoveNodeTask;
import app.navigation2.Navigator;
import panel.ReturnToGLActivityAction;
import app.space.model.SpaceCacheEntry;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.HashMap;

/**
 * Controller for the congrats page shown after a node action. mode 5 returns to the GL screen
 * instead of closing node info.
 */
public final class CongratsFragment extends FragmentController
{
	public final PearlTree tree;
	public final TreeNode node;
	public final TreeNode destination;
	public final SpaceCacheEntry options;
	public final int mode;
	
	public CongratsFragment(PearlTree tree, TreeNode node, TreeNode treeNode, SpaceCacheEntry openIn, int actionType)
	{
		super("CongratsFragment");
		
		this.tree = tree;
		this.node = node;
		this.destination = treeNode;
		this.options = openIn;
		this.mode = actionType;
	}

	/**
	 * Queues the sync task and then a tree action. The asserts run after the task fields are set
	 * but before anything is queued.
	 */
	public static void openCongratsScreen(TreeNode from, PearlTree to, SpaceCacheEntry openIn, boolean checkSibsPending)
	{
		VisualGraph graphController = SessionManager.instance.mediaManager;
		ActionQueue queue = graphController.animations;
		TreeSyncTask task = new TreeSyncTask(queue);
		task.subject = from;
		task.target = to;
		task.context = openIn;
		task.local = checkSibsPending;
		Assert.isNotNull(from);
		Assert.isNotNull(to);
		task.requestAction("CongratsController");
		
		new TreeAction(graphController.animations, graphController).requestAction("CongratsController");
	}

	/**
	 * Same order as openCongratsScreen, but with a move task and without null asserts.
	 */
	public static void openCongratsDialog(TreeNode source, PearlTree tree)
	{
		VisualGraph graphController = SessionManager.instance.mediaManager;
		ActionQueue queue = graphController.animations;
		MoveNodeTask task = new MoveNodeTask(queue);
		task.node = source;
		task.tree = tree;
		task.requestAction("CongratsController");
		
		new TreeAction(graphController.animations, graphController).requestAction("CongratsController");
	}

	@Override
	public final void onNavigate(int id, BaseFragmentActivity activity)
	{
		Bundle args = c0_2.k(id, "CONTROLLER_ID");
		app.fragment.NodeInfoFragment f = new app.fragment.NodeInfoFragment();
		f.setArguments(args);
		C_2.c0(f, activity, android.R.id.content, "CongratsFragment");
	}

	@Override
	public final void popBack(boolean fromTop)
	{
		super.popBack(fromTop);
		
		NavigationDispatcher navigationController = SessionManager.instance.executor;
		navigationController.unregisterControllerByTag("MoveFragment");
		navigationController.unregisterControllerByTag("PickFragment");
		navigationController.unregisterControllerByTag("ChangePrivacyFragment");
		navigationController.unregisterControllerByTag("ChangePrivacyMoveFragment");
		navigationController.unregisterControllerByTag("NewPearltreeFragment");
		navigationController.unregisterControllerByTag("PlacePearltreeFragment");
		navigationController.unregisterControllerByTag("ChangeSpaceFragment");
	}

	/**
	 * With a NodeInfoController registered under "NodeInfoFragment", the node is marked MOVED
	 * and pendingLoad is set before the pop. The pager is reloaded only if it already exists.
	 */
	public final void dismissNodeInfo()
	{
		NavigationDispatcher navigationController = SessionManager.instance.executor;
		
		NodeInfoController controller = (NodeInfoController) navigationController.controllersByTag.get("NodeInfoFragment");
		// From the edit star no node info is open: the congrats page is left, then the screens
		// under it, back to the main screen.
		if (controller == null) {
			C_2.popBackStackInclusive(findFragment().u, "CongratsFragment");
			navigationController.unregisterController(this);
			ReturnToGLActivityAction.returnToGl();
			return;
		}
		controller.setPageType(node, NodeAction.MOVED);
		controller.pendingLoad = true;
		navigationController.popBackFragment(false);
		
		NodeInfoFragment fragment = (NodeInfoFragment) controller.getFragment();
		if (fragment.viewPager != null)
			fragment.reloadPager(controller);
		
		controller.refresh();
	}

	/**
	 * The linked renderer is removed first. A root destination is reached by navigating to its
	 * parent tree, and the move is queued by NavigationEventHandler kind 0. The handler subscribes
	 * before navigating so the event is not missed.
	 */
	/**
	 * Leaves the congrats page before the return to the map, as dismissNodeInfo leaves it: popped
	 * with the other screens, its popFromStack would continue the move a second time. The screens
	 * then close: the sync answers held while they were up go first, ahead of the move that follows
	 * (an answer from before it, applied after it, would undo it).
	 */
	final void leave()
	{
		SessionManager.instance.selectionEventHandler.dispatch(new events.NamedEvent("READER_CLOSE_EVENT"));
		C_2.popBackStackInclusive(findFragment().u, "CongratsFragment");
		SessionManager.instance.executor.unregisterController(this);
	}

	public final void continueToNext()
	{
		SessionManager session = SessionManager.instance;
		ensureNodeLoaded();

		TreeNode subject = destination;
		PearlTree dest = tree;
		if (subject instanceof RootNode)
		{
			leave();
			ReturnToGLActivityAction.returnToGl();
			Navigator eventBus = session.eventBus;
			eventBus.subscribe("navigationEvent", new NavigationEventHandler(subject, dest, 0));
			eventBus.navigateToParentTree(subject.model);
		}
		else
		{
			VisualGraph graphController = session.mediaManager;
			ActionQueue queue = graphController.animations;
			new MoveNodeTask(queue, subject, dest)
					.requestAction("CongratsController");
			
			new TreeAction(graphController.animations, graphController).requestAction("CongratsController");
			
			if (mode == 5)
			{
				ReturnToGLActivityAction.returnToGl();
			}
			else
			{
				dismissNodeInfo();
			}
			
		}
	}

	/**
	 * Like continueToNext, but it opens the congrats screen with isLinked false and does not
	 * remove the renderer.
	 */
	public final void continueWithoutSelection()
	{
		SessionManager session = SessionManager.instance;
		TreeNode subject = destination;
		PearlTree dest = tree;

		boolean isLinked = false;
		SpaceCacheEntry src = options;
		if (subject instanceof RootNode)
		{
			ReturnToGLActivityAction.returnToGl();
			Navigator eventBus = session.eventBus;
			eventBus.subscribe("navigationEvent", 
					new LastTreeStore(subject, dest, src, isLinked));
			eventBus.navigateToParentTree(subject.model);
		}
		else
		{
			openCongratsScreen(subject, dest, src, isLinked);
			dismissNodeInfo();
		}
	}

	/**
	 * Removes the renderer from the deck when the deck holds it and the target is not the current
	 * user's root. destination, tree and the renderer must be non-null.
	 */
	public final void ensureNodeLoaded()
	{
		DeckController deck = SessionManager.instance.mediaManager.deckController;

		TreeNode subject = destination;
		Assert.isNotNull(subject);
		PearlTree target = tree;
		Assert.isNotNull(target);

		Assert.isNotNullWithMessage(subject.getRenderer(), "graph node is null for node " + subject);
		boolean haveToRemove = ((ItemList) deck.itemList).containsItem(subject) && !target.isCurrentUserRoot();
		if (haveToRemove)
		{
			deck.removeItem(subject.getRenderer());
		}
	}
	
}
