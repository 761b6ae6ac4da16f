/*
 * Handles a button click on a congrats or node info screen by running one of nine actions chosen
 * by kind, most of them on the fragment's CongratsFragment controller. Kinds 3 and 5 follow one
 * pattern: read the controller's tree and destination, clear the screen or the deck, return to the
 * main view, then act on the destination at once. When the destination is a RootNode they instead
 * subscribe a one-shot listener and navigate to the parent tree, so that the action runs after the
 * navigation.
 */
package app.fragment;

import actions.TreeAction;
import app.activity.BaseFragmentActivity;
import app.contacts.ConnectionsListType;
import controller.fragment.ControlledFragment;
import app.core.SessionManager;
import actions.ActionList;
import app.graph.VisualGraph;
import app.tree.NavigationDispatcher;
import app.tree.RootNode;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.navigation2.Navigator;
import app.navigation2.NavigationEntry;
import panel.ReturnToGLActivityAction;
import app.space.model.SpaceCacheEntry;

import android.view.View;

import com.google.android.gms.internal.play_billing.c0_2;

public final class CongratsClickListener implements View.OnClickListener
{
	public final int kind;
	public final NodeInfoFragment fragment;

	public CongratsClickListener(NodeInfoFragment fragment, int kind)
	{
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		// Kinds 0 and 1 do the same thing: pop the back stack.
		switch (kind)
		{
			case 0:
				fragment.popBackStack();
				break;

			case 1:
			{
				fragment.popBackStack();
				break;
			}

			case 2:
				fragment.controller.continueWithoutSelection();
				break;

			case 3:
			{
				CongratsFragment c = fragment.controller;
				// Matches continueWithoutSelection, except that the flag passed on is true and the
				// controller leaves its screen first.
				SpaceCacheEntry src = c.options;
				PearlTree dest = c.tree;
				SessionManager session = SessionManager.instance;

				c.leave();
				ReturnToGLActivityAction.returnToGl();

				TreeNode destination = c.destination;
				boolean isLinked = true;
				if (destination instanceof RootNode)
				{
					Navigator eventBus = session.eventBus;
					// Subscribed before navigating so that the listener is already registered when
					// the navigation event arrives. It then opens the congrats screen on the new
					// focus node and unsubscribes itself.
					eventBus.subscribe("navigationEvent",
							new LastTreeStore(destination, dest, src, isLinked));
					eventBus.navigateToParentTree(destination.model);
				}
				else
				{
					CongratsFragment.openCongratsScreen(destination, dest, src, isLinked);
				}
			}
			break;

			case 4:
			{
				fragment.controller.continueToNext();
				break;
			}

			case 5:
			{
				CongratsFragment c = fragment.controller;
				PearlTree dest = c.tree;
				SessionManager session = SessionManager.instance;

				// Like continueToNext but without leaving the controller. The non-root path queues
				// the move through openCongratsDialog, and the root path hands the same work to
				// the handler's kind 1, which runs after navigation.
				c.ensureNodeLoaded();
				ReturnToGLActivityAction.returnToGl();

				TreeNode destination = c.destination;
				if (destination instanceof RootNode)
				{
					Navigator eventBus = session.eventBus;
					eventBus.subscribe("navigationEvent",
							new NavigationEventHandler(destination, dest, 1));
					eventBus.navigateToParentTree(destination.model);
				}
				else
				{
					CongratsFragment.openCongratsDialog(destination, dest);
				}
			}
			break;

			case 6:
			{
				SessionManager session = SessionManager.instance;
				session.storageCounter.invalidate();
				VisualGraph graphController = session.mediaManager;

				ReturnToGLActivityAction.returnToGl();
				ControlledFragment controllerFragment = this.fragment;
				CongratsFragment c = (CongratsFragment) controllerFragment.controller;
				TreeNode destination = c.destination;
				PearlTree dest = c.tree;
				// Nothing is navigated when the target is the current user's root, but the storage
				// counter reset and the return to the main view happen in either case.
				if (!dest.isCurrentUserRoot())
				{
					switch (((CongratsFragment) controllerFragment.controller)
							.mode)
					{
						// Modes 8 and 9 queue a tree action before the navigation.
						case 8:
						case 9:
						{
							new TreeAction(graphController.animations, graphController).requestAction("CongratsFragment");
							break;
						}
					}
					
					NavigationEntry nav = c0_2.treeNavigation(3, dest.getOwnerId(), dest.getId(), destination.modifiedAt, true);
					session.eventBus.navigate(nav);
				}
			}
			break;

			case 7:
			{
				NavigationDispatcher dispatcher = SessionManager.instance.executor;
				NodeInfoFragment page = this.fragment;
				BaseFragmentActivity activity = page.m();
				ConnectionsListType type = ConnectionsListType.INVITE_TO_SEE_PRIVATE;
				// order is set on the shared enum constant, so the value stays for every later use
				// of INVITE_TO_SEE_PRIVATE.
				type.order = 5;
				
				dispatcher.showDialogFragment(activity, type, page.controller.node, ActionList.defaults());
				break;
			}

			// Every other kind opens the RECOMMEND list with the same order, node and actions as
			// kind 7.
			default:
			{
				NavigationDispatcher dispatcher = SessionManager.instance.executor;
				NodeInfoFragment page = this.fragment;
				BaseFragmentActivity activity = page.m();
				ConnectionsListType type = ConnectionsListType.RECOMMEND;
				type.order = 5;
				
				dispatcher.showDialogFragment(activity, type, page.controller.node, ActionList.defaults());
			}
		}
	}
}
