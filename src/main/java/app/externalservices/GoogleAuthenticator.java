/*
 * Google sign-in: service id 7, a close URL at signin/google and an authorize URL carrying the
 * transaction id as tid. SignupLoginState passes kind 0, so a random id is drawn.
 */
package app.externalservices;

import app.core.SessionManager;

import com.google.android.gms.internal.play_billing.c0_2;

import app.util.BitUtils;

public final class GoogleAuthenticator extends ExternalServiceAuthenticator {

	public GoogleAuthenticator(int kind) {
		super(kind);
	}

	@Override
	public int getServiceId() {
		return 7;
	}

	@Override
	public String getCloseUrl() {
		String path = c0_2.concat(SessionManager.instance.storageManager.getBaseUrl(), "signin/google");
		return path;
	}

	@Override
	public String getAuthorizeUrl() {
		String path = BitUtils.concat(SessionManager.instance.storageManager.getBaseUrl(), "signin/authenticateGoogle?tid=").append(timestamp)
						.toString();
		return path;
	}

}
