package app.externalservices;

import app.activity.ActivityController;

import com.lansano.pearldroid.ui.externalservices.SignupLoginErrorActivity;

/**
 * Opens the sign-up/login error screen. errorResId carries a string resource id, or -1 when the
 * service was unknown.
 */
public final class ErrorActivityLauncher extends ActivityController {

	public int errorResId;

	@Override
	public final Class getActivityClass() {
		return SignupLoginErrorActivity.class;
	}
}
