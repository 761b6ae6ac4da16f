/*
 * Runs after a superpose animation to open the new-tree screen. It resynchronizes, records a
 * previous node as the owner's draggedPearl and decides whether any involved node can be edited.
 * It then pushes an AddPearltreeController wired to a SynchroTask and a Dispatcher for the owner.
 * Mode 0 reads only the target held in the cache, while other modes read the listeners list that
 * beginSuperpose built.
 */
package app.ui.superpose;

import app.core.SessionManager;
import app.loader.CachedRequest;
import app.newtree.AddPearltreeController;
import app.newtree.NewTreeAction;
import app.tree.view.SyncManager;
import app.tree.NavigationDispatcher;
import app.version.Dispatcher;

import com.lansano.pearldroid.ui.gl.GLActivity;

import scene.section.ControllerNode;

import java.util.ArrayList;

public final class SuperposeRunnable implements Runnable
{
	public final int mode;
	public final DropController owner;

	public SuperposeRunnable(DropController dropController, int mode)
	{
		this.mode = mode;
		this.owner = dropController;
	}

	@Override
	public void run()
	{
		switch (this.mode)
		{
			case 0:
			{
				SessionManager sessionManager = SessionManager.instance;
				// getClass acts only as a null check on the content manager before the sync
				// controller is used.
				sessionManager.contentManager.getClass();
				SyncManager.syncController.resynchronize();
				GLActivity gLActivity = (GLActivity) sessionManager.currentActivity;
				NavigationDispatcher navigationDispatcher = sessionManager.executor;
				this.owner.draggedPearl =
					((ControllerNode) this.owner.cache).getPrevious();
				// Editing is offered if either the dragged node or the target allows it.
				boolean canEdit = CachedRequest.canEdit(this.owner.dragState.draggedNode) || CachedRequest.canEdit((ControllerNode) this.owner.cache);
				SynchroTask synchroTask = new SynchroTask(this.owner, null, null);
				NewTreeAction newTreeAction = NewTreeAction.SUPERPOSE;
				Dispatcher dispatcher = new Dispatcher(this.owner, 16);
				navigationDispatcher.getClass();
				navigationDispatcher.pushFragmentController(gLActivity, new AddPearltreeController(synchroTask, newTreeAction, canEdit, dispatcher));
				return;
			}
			default:
			{
				SessionManager sessionManager2 = SessionManager.instance;
				sessionManager2.contentManager.getClass();
				SyncManager.syncController.resynchronize();
				ArrayList<ControllerNode> listenerNodes = (ArrayList<ControllerNode>) this.owner.listeners;
				GLActivity gLActivity2 = (GLActivity) sessionManager2.currentActivity;
				NavigationDispatcher navigationDispatcher2 = sessionManager2.executor;
				// The first listed node is the target when it is a follower section, and otherwise
				// the first selected node or the target alone.
				this.owner.draggedPearl = listenerNodes.get(0).getPrevious();
				boolean canEdit2 = CachedRequest.canEdit(this.owner.dragState.draggedNode);
				for (ControllerNode controllerNode : listenerNodes)
				{
					// The flag ends up true if the dragged node or any listed node can be edited.
					canEdit2 |= CachedRequest.canEdit(controllerNode);
				}
				SynchroTask synchroTask2 = new SynchroTask(this.owner, null, null);
				NewTreeAction newTreeAction2 = NewTreeAction.SUPERPOSE;
				Dispatcher dispatcher2 = new Dispatcher(this.owner, 16);
				navigationDispatcher2.getClass();
				navigationDispatcher2.pushFragmentController(gLActivity2, new AddPearltreeController(synchroTask2, newTreeAction2, canEdit2, dispatcher2));
				return;
			}
		}
	}
}
