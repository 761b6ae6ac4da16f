/*
 * Runs the share flow that shows a share page for a new pearltree inside the controlled-fragment
 * layout. createController builds a ShareNewPearltreeController and queues a ShareTaskStarter on
 * it. When the controller becomes active, any controller left under "NewPearltreeFragment" is
 * unregistered, and the dispatcher is asked to show the page. Back presses go to the current
 * controlled fragment, and finish unregisters the same tag. onSaveInstanceState writes the
 * controller's share data, intent, resource infos and pearltree id into the saved state.
 */
package com.lansano.pearldroid.ui.share;

import app.resource.ShareTaskStarter;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import android.os.Bundle;
import android.support.v4.media.session.a_2;

import androidx.fragment.app.FragmentManager;

import app.assertions.Assertions;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.share.data.ShareData;

import controller.fragment.ControlledFragment;

import app.core.SessionManager;

import fragment.SharePageOption;

import app.resource.ShareNewPearltreeController;

import app.tree.NavigationDispatcher;

public final class ShareNewPearltreeActivity extends PincodeActivity {
	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_controlled_fragment);
	}

	@Override
	public final ActivityController createController(Bundle bundle) {
		ShareNewPearltreeController controller = new ShareNewPearltreeController(bundle);
		// The controller is checked to be not destroyed right after construction, before its start
		// task is queued.
		Assertions.checkTrue(!controller.destroyed);
		controller.runWithCallback(new ShareTaskStarter(controller, 0));
		return controller;
	}

	@Override
	public final void onControllerResumed() {
	}

	@Override
	public final void onControllerActive() {
		NavigationDispatcher navigationManager = SessionManager.instance.executor;

		FragmentManager fm = getSupportFragmentManager();

		// Android restores tagged fragments when the activity is recreated, so a fragment can
		// already exist here; pending transactions are flushed first so that its state is settled
		// before its controller is unregistered and a new page is shown.
		if (fm.findFragmentByTag("NewPearltreeFragment") != null) {
			fm.executePendingTransactions();
			navigationManager.unregisterControllerByTag("NewPearltreeFragment");
		}

		ShareNewPearltreeController controller = (ShareNewPearltreeController) this.controller;
		ShareData shareData = controller.shareData;
		// Share data takes priority; when it is null, the page is built from the controller's
		// intent and resource infos instead.
		a_2 sharePageData = shareData != null
			? shareData.createController()
			: new SharePageOption(controller.intent, controller.resourceInfos);
		navigationManager.showMediaSession(this, sharePageData, ((ShareNewPearltreeController) this.controller).pending);
	}

	@Override
	public final void onBackPressed() {
		// Back navigates the fragment stack rather than closing the activity; when no controlled
		// fragment is current, the press does nothing, because super.onBackPressed is never
		// called.
		ControlledFragment controlledFragment = SessionManager.instance.executor.getCurrentFragmentState();
		if (controlledFragment != null) {
			controlledFragment.popBackStack();
		}
	}

	@Override
	public final void finish() {
		// Unregistering here keeps the dispatcher from holding this flow's controller after the
		// activity is gone.
		SessionManager.instance.executor.unregisterControllerByTag("NewPearltreeFragment");

		super.finish();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ShareNewPearltreeController controller = (ShareNewPearltreeController) this.controller;
		outState.putParcelable("SHARE_DATA", controller.shareData);
		outState.putParcelable("SHARE_INTENT", controller.intent);
		outState.putParcelable("RESOURCE_INFOS", controller.resourceInfos);
		outState.putInt("PEARLTREE_ID", controller.pearltreeId);
	}
}
