/*
 * Drives the sign-up/login screen for one external service: a controller whose step field tells
 * SignupLoginExternalServicesActivity what to show. The Bundle fixes login and the service, and
 * the service chooses the authenticator. ServiceCallback and the account-load listener methods
 * then set step and errorResId and redraw the activity.
 */
package app.externalservices;

import android.os.Bundle;

import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.activity.ActivityController;
import app.core.SessionManager;

import com.lansano.pearldroid.ui.externalservices.SignupLoginExternalServicesActivity;
import com.google.android.gms.internal.play_billing.c0_2;

public final class SignupLoginState extends ActivityController implements AccountLoadListener {

	public final AccountLoader model = new AccountLoader(this);
	public ExternalServiceAuthenticator authenticator;
	public final boolean login;
	public boolean pending;
	/**
	 * Steps set in this code: 1 at start, 3 once a sign-up template loads, 4 and 5 for account
	 * load success and failure, and 6 with an error message.
	 */
	public int step = 1;
	public int errorResId;
	public ExternalServiceType service;
	/**
	 * Computed once when the class loads, so SessionManager.instance and its storage manager must
	 * exist before this class is first used.
	 */
	final public static String WINDOW_CLOSER_NAME = c0_2.concat(SessionManager.instance.storageManager.getBaseUrl(), "windowCloser");
	
	public SignupLoginState(Bundle data) {
		this.login = data.getBoolean("Login");
		// valueOf throws IllegalArgumentException for a name other than TWITTER, FACEBOOK or
		// GOOGLE, and NullPointerException when the key is absent.
		this.service = ExternalServiceType.valueOf(data.getString("ExternalService"));
		switch (this.service) {
		case TWITTER:
			this.service = ExternalServiceType.TWITTER; 
			// Twitter is FacebookTwitterAuthenticator kind 1 and Facebook is kind 0;
			// GoogleAuthenticator kind 0 draws a random transaction id.
			authenticator = new FacebookTwitterAuthenticator(1);
			break;
		case FACEBOOK:
			this.service = ExternalServiceType.FACEBOOK;
			authenticator = new FacebookTwitterAuthenticator(0);
			break;
		case GOOGLE:
			this.service = ExternalServiceType.GOOGLE;
			authenticator = new GoogleAuthenticator(0);
		}
		// Runs only after service and authenticator are both set.
		this.markInitialized();
	}

	@Override
	public final Class getActivityClass() {
		return SignupLoginExternalServicesActivity.class;
	}
	
	/** The activity's own state has changed (as when it is finishing): it shows it again. */
	public final void updateState() {
		refreshCurrentActivity();
	}

	@Override
	public final void onAccountLoaded() {
		step = 4;
		refreshCurrentActivity();
	}
	
	@Override
	public final void onAccountLoadFailed() {
		step = 5;
		refreshCurrentActivity();
	}

}
