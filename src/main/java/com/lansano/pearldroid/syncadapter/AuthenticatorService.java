package com.lansano.pearldroid.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.StubAccountAuthenticator;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public final class AuthenticatorService extends Service {
	public StubAccountAuthenticator authenticator;

	@Override
	public IBinder onBind(final Intent intent) {
		return authenticator.getIBinder();
	}

	@Override
	public void onCreate() {
		// Built in onCreate, which Android runs before onBind, so onBind can use it.
		authenticator = new StubAccountAuthenticator(this);
	}

}
