/*
 * Starts a popular-feed request in mode 0, or a trending-feed request in any other mode, for the
 * application's locale. The receiver is a MultiCallback that wraps this task with a different int
 * for each request. The task has no reply handler of its own here.
 */
package app.pearl.load;

import app.background.BaseTask;

import app.callbacks.MultiCallback;

import amf.service.AmfBridge;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.data.AppUtils;

import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import com.google.android.gms.internal.play_billing.C_2;

public final class PopularTrendingLoadTask extends BaseTask {

    public final int mode;

    public PopularTrendingLoadTask(int mode) {
        super(3);
        this.mode = mode;
    }

    @Override public void startProcessing(Navigator owner, NavigationEvent value) {
        super.startProcessing(owner, value);
        AmfBridge feedCache = CacheHolder.instance.feedCache;
        SessionManager sessionManager = SessionManager.instance;
        // The application's locale code is normalized to an int, and both requests send that int.
        int langCode = AppUtils.normalizeLocale(AppUtils.getLocaleCode(sessionManager.application));
        switch (mode) {
            case 0:
                C_2.D("getPopular", new MultiCallback(this, 27), false).execute(langCode);
                break;
            default:
                C_2.D("getTrending", new MultiCallback(this, 29), false).execute(langCode);
                break;
        }
    }
}
