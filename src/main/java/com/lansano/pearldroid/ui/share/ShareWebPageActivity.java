/*
 * Lets the user pick a tree to receive a shared web page URL. onControllerActive shows a
 * TreeElementsController with a ShareWebPageCallback that holds the URL, highlighting the tree
 * from getTargetPearltree. createPearlFromUrl sends a "collect" request with the URL and the tree
 * id. It records the tree as the data store's action target, the last visited tree and the last
 * selected tree. Then it opens the share fragment for that tree. onControllerResumed shows an info
 * dialog at most once per controller when C_2.H() returns false.
 */
package com.lansano.pearldroid.ui.share;

import app.invite.ActivityLifecycleTask;

import app.account.LastVisitedTreeManager;

import app.runnable.ActionRunnable;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import amf.service.AmfBridge;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.assertions.Assertions;

import app.dispatch.TreeManager;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.pincode.InfoDialog;

import fragment.TeamFilter;

import java.util.EnumSet;


import app.async.LinkRouter;

import sharing.CollectCallback;
import app.resource.ShareWebPageCallback;
import app.resource.ShareWebPageController;

import app.tree.NodeId;
import app.tree.PearlTree;

import app.tree.view2.TreeElementsController;

import app.database.PearlUtils;

public final class ShareWebPageActivity extends PincodeActivity {
	/**
	 * Returns the last selected tree, or else the last visited tree if it is cached and authored by the
	 * user. It may return null when neither applies.
	 */
	public static PearlTree getTargetPearltree() {
		SessionManager session = SessionManager.instance;

		PearlTree treeToDisplay = session.navigationController.getLastSelectedTree();

		if (treeToDisplay == null) {
			LastVisitedTreeManager pearlManager = session.worldManager;
			// Restore reloads the stored ids; it must run before treeId is read, or a stale or
			// unset id is used.
			pearlManager.restore();
			NodeId treeId = pearlManager.treeId;

			PearlTree tree = ((TreeManager) session.getNavigationManager().tertiary).getCachedTree(treeId);
			// A cached tree owned by someone else is never offered as the default target.
			if (tree != null && tree.isAuthor()) {
				treeToDisplay = tree;
			}
		}
		return treeToDisplay;
	}

	public static void createPearlFromUrl(Activity activity, String url, PearlTree targetTree) {
		PearlUtils.toLogString("create pearl with url", url, "in tree", targetTree);

		AmfBridge amfBridge = CacheHolder.instance.amfBridge;
		// Arguments are sent in the order URL, tree id, then an empty string.
		Object[] args = {url, targetTree.getTreeId(), ""};
		C_2.D("collect", new CollectCallback(0), false).execute(args);

		SessionManager session = SessionManager.instance;
		LinkRouter dataStore = session.dataStore;
		NodeId ownerId = targetTree.getOwnerId();
		NodeId treeId = targetTree.getTreeId();
		// The new ActionRunnable replaces whatever the data store held in state before.
		dataStore.state = new ActionRunnable(ownerId, treeId, null, 2);

		LastVisitedTreeManager lastVisitedTreeManager = session.worldManager;
		// The manager is saved only when updateIds reports a change, which avoids a write when the
		// target is already the last visited tree.
		if (lastVisitedTreeManager.updateIds(targetTree.getOwnerId(), targetTree.getTreeId(), null)) {
			lastVisitedTreeManager.save();
		}

		// This makes the target the last selected tree, so later calls to getTargetPearltree return it.
		session.navigationController.saveLastSelectedTree(targetTree);

		// This runs last, so the share fragment opens only after all session records point at the
		// target tree.
		session.executor.showShareFragment(activity, targetTree, null, false);
	}

	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_share_web_page);

		TextView title = findViewById(R.id.toolbar_title);
		title.setText(R.string.pearl_share);
	}

	@Override
	public final ActivityController createController(Bundle bundle) {
		ShareWebPageController controller = new ShareWebPageController(bundle);
		Assertions.checkTrue(!controller.destroyed);
		controller.runWithCallback(new ActivityLifecycleTask(5));
		return controller;
	}

	@Override
	public final void onControllerResumed() {
		if (!C_2.H()) {
			ShareWebPageController controller = (ShareWebPageController) this.controller;
			// Setting the loaded flag before showing the dialog means that later resumes of the
			// same controller never show it again.
			if (!controller.loaded) {
				controller.loaded = true;

				InfoDialog.newInstance(R.string.share_error_no_google_service_message)
					.show(getSupportFragmentManager(), "ShareWebPageActivity");
			}
		}
	}

	@Override
	public final void onControllerActive() {
		EnumSet<TeamFilter> filters = EnumSet.noneOf(TeamFilter.class);

		TreeElementsController helper = new TreeElementsController(
			getLayoutInflater(), getWindow().getDecorView(), new ShareWebPageCallback(this, ((ShareWebPageController) controller).url));

		helper.setFilters(filters);
		// This may be null when there is no last selected tree and no cached tree authored by the
		// user; in that case no tree is highlighted.
		helper.highlightedTree = getTargetPearltree();

		helper.show();
	}

	@Override
	public final void onBackPressed() {
		// Back closes this activity outright; there is no fragment stack to pop, unlike the other
		// share activities.
		finish();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String url = ((ShareWebPageController) controller).url;
		// The URL must be set whenever state is saved; it is restored under the "url" key.
		Assertions.checkNotNull(url);
		outState.putString("url", url);
	}
}
