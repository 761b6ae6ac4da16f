/*
 * Hosts the getting-started help flow. createController returns a GettingStartedItem with an
 * ActivityLifecycleTask attached. The first onControllerResumed marks that item active and pushes
 * a help fragment, so later resumes do not push it again. Back presses go to the current
 * fragment's back stack, and finish unregisters the HelpFragment controller before the activity
 * closes.
 */
package com.lansano.pearldroid.ui.welcome;

import app.help.HelpArguments;

import android.os.Bundle;

import app.activity.ActivityController;

import app.activity.BaseFragmentActivity;

import app.welcome.GettingStartedItem;

import app.invite.ActivityLifecycleTask;

import app.core.SessionManager;

import app.database.PearlUtils;

import controller.fragment.ControlledFragment;

public final class GettingStartedActivity extends BaseFragmentActivity {

	@Override
	public final void finish() {
		SessionManager.instance.executor.unregisterControllerByTag("HelpFragment");
		super.finish();
	}

	@Override
	public final ActivityController createController(Bundle icicle) {
		ActivityController controller = new GettingStartedItem();
		controller.runWithCallback(new ActivityLifecycleTask(7));
		return controller;
	}

	@Override
	public final void onInitialize() {
	}

	@Override
	public final void onControllerActive() {
	}

	@Override
	public final void onControllerResumed() {
		GettingStartedItem item = (GettingStartedItem) this.controller;
		if (!item.active) {
			item.active = true;
			SessionManager.instance.executor.pushFragmentController(this, new HelpArguments(1));
		}
	}

	@Override
	public final void onBackPressed() {
		PearlUtils.toLogString("let fragment handle this for us");
		ControlledFragment currentFragment = SessionManager.instance.executor.getCurrentFragmentState();
		if (currentFragment != null) {
			currentFragment.popBackStack();
		}
	}
}
