/*
 * Runs the share step that places shared content into a pearltree, inside the controlled-fragment
 * layout. The SharePlacePearltreeController starts through a ShareTaskStarter. Once the controller
 * is active, a stale "PlacePearltreeFragment" controller is unregistered, and a
 * PlacePearltreeFragment is pushed. That fragment is built from the share data, name, edito, tree
 * and pearltree. Back, finish and saved state follow the same pattern as the new-pearltree share
 * activity.
 */
package com.lansano.pearldroid.ui.share;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import android.os.Bundle;
import android.support.v4.media.session.a_2;

import androidx.fragment.app.FragmentManager;

import com.lansano.pearldroid.R;

import controller.fragment.ControlledFragment;

import app.core.SessionManager;

import fragment.PlacePearltreeFragment;

import app.resource.ShareTaskStarter;
import app.resource.SharePlacePearltreeController;

import app.tree.NavigationDispatcher;

public final class SharePlacePearltreeActivity extends PincodeActivity {
	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_controlled_fragment);
	}

	@Override
	public final ActivityController createController(Bundle bundle) {
		ActivityController controller = new SharePlacePearltreeController(bundle);
		controller.runWithCallback(new ShareTaskStarter(controller, 1));
		return controller;
	}

	@Override
	public final void onControllerResumed() {
	}

	@Override
	public final void onControllerActive() {
		NavigationDispatcher navigationManager = SessionManager.instance.executor;

		FragmentManager fm = getSupportFragmentManager();

		// A restored fragment under this tag is settled by flushing pending transactions before
		// its controller is dropped, so only the freshly pushed fragment remains registered.
		if (fm.findFragmentByTag("PlacePearltreeFragment") != null) {
			fm.executePendingTransactions();
			navigationManager.unregisterControllerByTag("PlacePearltreeFragment");
		}

		// There is no fallback here, unlike the new-pearltree flow: shareData must be set, or this
		// line throws a NullPointerException.
		a_2 c = ((SharePlacePearltreeController) this.controller).shareData.createController();
		SharePlacePearltreeController controller = (SharePlacePearltreeController) this.controller;
		navigationManager.pushFragmentController(
			this,
			new PlacePearltreeFragment(c, controller.name, controller.edito, controller.tree, controller.pearltree));
	}

	@Override
	public final void onBackPressed() {
		// Back is routed to the current controlled fragment; with none current, the press is
		// ignored.
		ControlledFragment controlledFragment = SessionManager.instance.executor.getCurrentFragmentState();
		if (controlledFragment != null) {
			controlledFragment.popBackStack();
		}
	}

	@Override
	public final void finish() {
		// The tag is unregistered before the activity finishes, so no controller for this flow
		// stays registered with the dispatcher.
		SessionManager.instance.executor.unregisterControllerByTag("PlacePearltreeFragment");

		super.finish();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SharePlacePearltreeController controller = (SharePlacePearltreeController) this.controller;
		// Only share data, name, edito and pearltree id are saved; tree and pearltree objects are
		// not written to the bundle.
		outState.putParcelable("SHARE_DATA", controller.shareData);
		outState.putString("NAME", controller.name);
		outState.putString("EDITO", controller.edito);
		outState.putInt("PEARLTREE_ID", controller.pearltreeId);
	}
}
