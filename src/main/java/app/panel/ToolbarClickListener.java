/*
 * Click handler owned by a SettingsMenuController, with its action chosen by kind. Kind 0 logs out
 * of the owner's GLActivity through ReturnToGLActivityAction. Any other kind opens the application
 * settings screen through the session's NavigationDispatcher, under the name
 * "ApplicationSettings".
 */
package app.panel;

import android.view.View;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.applicationsettings.ApplicationSettingsDealer;
import com.lansano.pearldroid.ui.velnolix.applicationsettings.ApplicationSettingsModel;

import app.core.SessionManager;
import panel.ReturnToGLActivityAction;

public final class ToolbarClickListener implements View.OnClickListener {
	public final int kind;
	public final SettingsMenuController owner;
	public ToolbarClickListener(SettingsMenuController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		switch(this.kind) {
			case 0: {
				final GLActivity activity = this.owner.activity;
				// logout is not called here; it is passed as a lambda to launchReturnToGl.
				ReturnToGLActivityAction.launchReturnToGl(() -> activity.logout());
				return;
			}
			default: {
				final SettingsMenuController owner = this.owner;
				SessionManager.instance.executor.showVelnoLix(owner.activity, new ApplicationSettingsModel(), new ApplicationSettingsDealer(), null, true,
						"ApplicationSettings", true);
			}
		}

	}
}
