/*
 * Result handler that passes template loads and failures unchanged to a wrapped handler. A loaded
 * user instead goes to the session's cache check and then to an asynchronous CacheSaveTask that is
 * given this handler.
 */
package app.cache;

import app.cache.sync.CacheSaveTask;
import app.cache.sync.ServiceResultHandler;
import app.core.SessionManager;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.externalservices.UserTemplateAmf;

public final  class TemplateCacheCallback extends ServiceResultHandler {
	public final ServiceResultHandler userService;
	public final SessionManager    userCache;

	public TemplateCacheCallback(final SessionManager userCache, final ServiceResultHandler userService) {
		super(3);
		this.userCache = userCache;
		this.userService = userService;
	}

	@Override
	public final void onUserTemplateLoaded(UserTemplateAmf userTemplateAmf) {
		userService.onUserTemplateLoaded(userTemplateAmf);
	}

	@Override
	public final void fail(Exception e) {
		userService.fail(e);
	}

	@Override
	public final void onUserLoaded(UserAmf userAmf) {
		// Runs on the calling thread, before the save task is started for the same user.
		userCache.clearCachesIfUserChanged(userAmf);
		new CacheSaveTask(8, this, userAmf).execute(new Void[0]);
	}
}
