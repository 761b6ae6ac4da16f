/*
 * Holds login progress and starts the automatic login. A manager built with a LoginView starts in
 * state 1. loginAutomatically sets state 2, and LoginCallback later sets 3 on success or 1 on
 * failure, along with the failure flags. setKeepScreenOn switches whether the window accepts
 * touches, and does so only for education child users.
 */
package app.account;

import android.view.Window;
import android.view.WindowManager;

import app.cache.sync.CacheSaveTask;
import app.core.CacheHolder;
import app.database.PearlUtils;
import app.state.UserSpaces;
import amf.service.AmfBridge;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

public final class LoginManager {

	public boolean loginFailed;
	public boolean networkFailed;
	public boolean invalidLogin;
	public int state;

	public Object activity;

	public final Object view;
	
	public void loginAutomatically() {
    PearlUtils.toLogString("loginAutomatically");
      PearlUtils.runTrackable(C_2.arrivalChannel());
    state = 2;
    final AmfBridge userCacheHandler = CacheHolder.instance.userCache;
    final LoginCallback afterLoginCallbackFactory = new LoginCallback(this);
    userCacheHandler.getClass();
      // When a_2.usesBusinessCache(false) returns true, the request runs through a CacheSaveTask;
      // otherwise getLoggedUser is called directly, with the callback wrapped by
      // AmfBridge.wrapCallbackIfCacheEnabled.
      if (android.support.v4.media.session.a_2.usesBusinessCache(false)) {
        new CacheSaveTask(6, userCacheHandler, afterLoginCallbackFactory).execute(new Void[0]);
      }
      else {
        PearlUtils.toLogString("cache disabled for get logged user");
        userCacheHandler.getLoggedUser(AmfBridge.wrapCallbackIfCacheEnabled(afterLoginCallbackFactory));
      }
  }
	
  public void setKeepScreenOn(boolean keepScreenOn) {
    // Does nothing unless isEducationChild is true on the UserSpaces view; activity must then be a
    // GLActivity.
    if (!((UserSpaces)view).isEducationChild()) {
      return;
    }
    GLActivity glActivity = (GLActivity) activity;
    Window window = glActivity.getWindow();
    if (keepScreenOn) {
      // true lets the window take touches again; false blocks them.
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    } else {
      window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }
	
	public LoginManager(final UserSpaces view) {
		this.loginFailed = false;
		this.networkFailed = false;
		this.invalidLogin = false;
		this.view = view;
	}
	
	public LoginManager(final LoginView view) {
		this.state = 1;
		this.view = view;
	}
}
