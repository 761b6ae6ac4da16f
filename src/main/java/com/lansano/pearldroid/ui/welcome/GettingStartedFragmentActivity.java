/*
 * Hosts the getting-started help. The activity has no views of its own: it asks the navigator to
 * show help once and forwards back presses to the navigator's current fragment. helpShown on the
 * state keeps help from being shown again on later handleState calls, and finish removes the
 * "HelpFragment" before closing.
 */
package com.lansano.pearldroid.ui.welcome;

import com.lansano.pearldroid.ui.help.content.mode.Mode;

import com.lansano.pearldroid.base.fragment.BaseFragment;

import com.lansano.pearldroid.application.PearldroidApp;

import android.os.Bundle;

import com.lansano.pearldroid.base.activity.ActivityState;
import com.lansano.pearldroid.base.activity.BaseFragmentActivity;
import com.lansano.pearldroid.util.log.Logger;

public final class GettingStartedFragmentActivity extends BaseFragmentActivity {

	@Override
	protected ActivityState createState(Bundle savedInstanceState) {
		GettingStartedState state = new GettingStartedState(false, false);
		state.initialize();
		return state;
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void bindData() {
	}

	@Override
	public void handleState() {
		// The flag is set before showHelp is called, so later state passes skip this block.
		if (!((GettingStartedState)state).helpShown){
			((GettingStartedState)state).helpShown = true;
			Mode from;
			if (((GettingStartedState)state).fromSettings){
				from = Mode.FROM_SETTINGS;
			}
			else{
				from = Mode.DEFAULT;
			}
			PearldroidApp.getInstance().getNavigator().showHelp(this, from);
		}
	}

	/**
	 * super is not called, so with no current fragment the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
		Logger.debug("let fragment handle this for us");
		BaseFragment fragment = PearldroidApp.getInstance().getNavigator().getCurrentFragment();
		if (fragment != null) {
			fragment.handleBackPressed();
		}
	}

	@Override
	public void finish() {
		// The fragment is removed before super.finish closes the activity.
		PearldroidApp.getInstance().getNavigator().removeFragment("HelpFragment");
		
		super.finish();
	}
	
}
