/*
 * Account-creation counterpart of the user cache handler. A non-null user from the service is
 * checked against the session and saved through an asynchronous CacheSaveTask. A null result or a
 * failure goes straight to the account creation callback.
 */
package app.cache;

import static app.database.PearlUtils.toLogString;

import app.account.AccountCreateCallback;
import app.cache.sync.CacheSaveTask;
import app.cache.sync.ServiceResultHandler;
import app.core.SessionManager;

import com.lansano.api.amf.user.UserAmf;

public final class UserSaveCallback extends ServiceResultHandler {
	public final AccountCreateCallback accountCreateCallback;
	public final SessionManager  userCache;

	public UserSaveCallback(final SessionManager userCache, final AccountCreateCallback accountCreateCallback) {
		super(2);
		this.userCache = userCache;
		this.accountCreateCallback = accountCreateCallback;
	}

	@Override
	public final void fail(Exception e) {
		accountCreateCallback.fail(e);
	}

	@Override
	public final void onSuccess(Object userAmfObject) {
		// A result of any other type throws ClassCastException before the null check.
		final UserAmf userAmf = (UserAmf) userAmfObject;
		if (userAmf != null) {
			userCache.clearCachesIfUserChanged(userAmf);
			toLogString("saving user in cache");
			final CacheSaveTask task = new CacheSaveTask(9, UserSaveCallback.this, userAmf);
			task.execute(new Void[0]);
		} else {
			// userAmf is always null on this branch, so the callback reports success with no user.
			accountCreateCallback.onSuccess(userAmf);
		}
	}
}
