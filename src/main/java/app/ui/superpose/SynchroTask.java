/*
 * Saves a superpose as a new tree. It gathers the tree nodes to include from the controller and
 * fills an AuthTokenBuilder with them, the chosen tree, the given strings, a status and the
 * dragged node. It then hands the builder to the sync controller, either waiting behind a
 * synchronization already running or queuing it as a new command that starts one.
 */
package app.ui.superpose;

import app.sync.SyncResponseListener;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.loader.CachedRequest;
import app.newtree.BaseTreeAction;
import app.newtree.ItemType;
import app.sync.SyncCommandOperation;
import app.sync.SyncController;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import tokens.AuthTokenBuilder;

import app.util.BitUtils;

import scene.section.ControllerNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SynchroTask extends BaseTreeAction
{
	public final CachedRequest controller;

	public SynchroTask(CachedRequest cachedRequest, String label, String hint)
	{
		this.controller = cachedRequest;
		this.label = label;
		this.hint = hint;
	}

	@Override
	public final void save(String str, boolean z, ItemType itemType, PearlTree pearlTree, String str2, String str3)
	{
		List<TreeNode> asList;
		ArrayList nodes = new ArrayList();
		// When pending, the dragged node's content comes first, followed by each listed node's
		// content in order. Otherwise the list holds exactly two entries: the dragged node and the
		// target.
		if (this.controller.pending)
		{
			nodes.add((TreeNode) this.controller.getRequest().content);
			ArrayList<ControllerNode> list = (ArrayList<ControllerNode>) this.controller.listeners;
			ArrayList listenerNodes = new ArrayList();
			for (ControllerNode controllerNode : list)
			{
				listenerNodes.add((TreeNode) controllerNode.content);
			}
			nodes.addAll(listenerNodes);
			asList = nodes;
		}
		else
		{
			TreeNode[] treeNodeArr = new TreeNode[2];
			treeNodeArr[0] = (TreeNode) this.controller.getRequest().content;
			TreeNode treeNode = (TreeNode) ((ControllerNode) this.controller.cache).content;
			treeNodeArr[1] = treeNode;
			asList = Arrays.asList(treeNodeArr);
		}
		this.node = pearlTree;
		// The chosen tree must not be null; the check runs only after it has been stored.
		Assertions.checkNotNull(this.node);
		PearlTree pearlTree2 = this.node;
		TreeNode draggedNode = (TreeNode) this.controller.getRequest().content;
		AuthTokenBuilder authTokenBuilder = new AuthTokenBuilder();
		authTokenBuilder.request = asList;
		authTokenBuilder.expiresInSecs = pearlTree2;
		authTokenBuilder.token = str;
		authTokenBuilder.timer = str2;
		authTokenBuilder.owner = str3;
		// The boolean chooses between 3 and 1 before the value is converted by BitUtils.ordinal.
		authTokenBuilder.registrationStatus = BitUtils.ordinal(z ? 3 : 1);
		authTokenBuilder.tokenCreationEpochInSecs = draggedNode;
		SessionManager.instance.contentManager.getClass();

		SyncController syncController = SyncManager.syncController;
		SyncResponseListener synchroTokenBuilder = new SyncResponseListener(syncController, this, 0);
		synchroTokenBuilder.parameter = authTokenBuilder;
		// If a request is already running, the listener waits for its "synchronizeEvent" and this
		// command is not queued here.
		if (syncController.currentRequest != null)
		{
			syncController.addListener("synchronizeEvent", synchroTokenBuilder);
		}
		else
		{
			SyncCommandOperation syncCommandOperation = new SyncCommandOperation(authTokenBuilder, 1);
			syncController.pendingChanges.extraItems.add(syncCommandOperation);
			syncController.synchronize();
			// This read depends on synchronize having set currentRequest; the listener then
			// follows that request's "SynchroChangedState".
			synchroTokenBuilder.req = syncController.currentRequest;
			synchroTokenBuilder.req.addListener("SynchroChangedState", synchroTokenBuilder);
		}
	}
}
