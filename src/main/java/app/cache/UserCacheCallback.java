/*
 * Turns a user lookup result into a cache save. A non-null user is checked against the session and
 * handed to an asynchronous CacheSaveTask, while a null user completes the login callback with
 * null. Failures are forwarded unchanged.
 */
package app.cache;

import static app.database.PearlUtils.toLogString;

import app.account.LoginCallback;
import app.cache.sync.CacheSaveTask;
import app.cache.sync.ServiceResultHandler;
import app.core.SessionManager;

import com.lansano.api.amf.user.UserAmf;

public final class UserCacheCallback extends ServiceResultHandler {
	public final LoginCallback callback;
	public final SessionManager    userCache;

	public UserCacheCallback(final SessionManager userCache, final LoginCallback loginCallback) {
		super(5);
		this.userCache = userCache;
		this.callback = loginCallback;
	}


	@Override
	public final void fail(Exception e) {
		callback.fail(e);
	}

	@Override
	public final void onSuccess(Object userAmfObject) {
		// A result that is not a UserAmf throws ClassCastException here.
		final UserAmf userAmf = (UserAmf) userAmfObject;
		if (userAmf != null) {
			userCache.clearCachesIfUserChanged(userAmf);
			toLogString("saving user in cache");
			final CacheSaveTask task = new CacheSaveTask(7, UserCacheCallback.this, userAmf);
			task.execute(new Void[0]);
		} else {
			callback.onSuccess(null);
		}
	}
}
