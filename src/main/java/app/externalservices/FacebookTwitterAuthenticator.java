/*
 * Builds the sign-in and close URLs from the session's base URL: kind 0 is Facebook and any other
 * kind is Twitter, as SignupLoginState creates them. super(0) draws the random transaction id that
 * authorize URLs carry as tid, and each URL is logged before it is returned.
 */
package app.externalservices;

import app.core.SessionManager;
import app.database.PearlUtils;

import com.google.android.gms.internal.play_billing.c0_2;

import app.util.BitUtils;

public final class FacebookTwitterAuthenticator extends ExternalServiceAuthenticator {

	public final int kind;
	public final int mode;


	public FacebookTwitterAuthenticator(int kind) {
		super(0);
		this.kind = kind;
		this.mode = 1;
	}

	@Override
	public int getServiceId() {
		// Kind 0 (Facebook) gives 6 and any other kind (Twitter) gives 5; GoogleAuthenticator
		// answers 7.
		switch(kind) {
			case 0: return 6;
			default: return 5;
		}
	}

	@Override
	public String getAuthorizeUrl() {

		String url, path;

		switch(kind) {
			case 0:
				url = SessionManager.instance.storageManager.getBaseUrl();
				path = BitUtils.ordinal(mode) != 0 ? "" : "signin/authenticateFacebook?tid=" + timestamp;

				url = c0_2.concat(url, path);
				PearlUtils.toLogString(new Object[] {"getAuthorizeUrl : ", url});
				return url;

			default:
				url = SessionManager.instance.storageManager.getBaseUrl();
				path = mode == 2 ? "authservice/authorizeTwitter" : "signin/authenticateTwitter?tid=";
				if(mode == 2) {
					url = c0_2.concat(url, path);
				}
				else {
					// Appends the numeric timestamp after the trailing tid=, e.g. tid=16777232.
					url =  BitUtils.concat(url, path).append(timestamp)
									.toString();
				}
				PearlUtils.toLogString("getAuthorizeUrl : ", url );
				return url;
		}
	}

	@Override
	public String getCloseUrl() {

		String url, path;

		switch(kind) {
			case 0:
				url = SessionManager.instance.storageManager.getBaseUrl();
				path = BitUtils.ordinal(mode) != 0 ? "" : "signin/facebook";
				url = c0_2.concat(url, path);
				PearlUtils.toLogString(new Object[] {"getCloseUrl : ", url});
				return url;

			default:
				path = mode == 2 ? "authservice/twitter" : "signin/twitter";
				url = SessionManager.instance.storageManager.getBaseUrl();
				url = c0_2.concat(url, path);
				PearlUtils.toLogString(new Object[] {"getCloseUrl : ", url});
				return url;
		}
	}
}
