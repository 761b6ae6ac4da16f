/*
 * Receives server replies for PromoManager, where kind selects the handling: kind 0 wraps a
 * returned prompt in a Dispatcher and displays it, and kind 1 stores the returned user preferences
 * on both the manager and the current user. Both outcomes of kind 1 mark the manager ready and
 * retry the pending prompt if an activity is current, so a failed preference fetch still lets the
 * prompt appear.
 */
package app.promo;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import amf.service.AmfBridge;
import app.net.ResultCallback;
import preferences.UserPreferences;

import com.lansano.api.amf.user.PromoPromptAmf;
import com.lansano.api.amf.user.UserPreferenceAmf;

/**
 * Callback receiving either the prompt data (kind 0) or the user preferences (kind 1) from the server
 */
public final class PromoCallback implements ResultCallback {
  public final int kind;
  public final PromoManager promo;

  public PromoCallback(PromoManager promo, int kind) {
    this.kind = kind;
    this.promo = promo;
  }

  @Override
  public final void onSuccess(Object result) {
    switch(this.kind) {
      case 0:
        PromoPromptAmf amfPrompt = (PromoPromptAmf)result;
        PearlUtils.logSingle("onSuccess",  amfPrompt);
	Dispatcher prompt = new Dispatcher(amfPrompt, 0);
        this.promo.displayPrompt(prompt);
        return;
      default:
        UserPreferenceAmf userPref = (UserPreferenceAmf)result;
        // State 3 counts as loaded, so the next showPendingPrompt shows the prompt instead of
        // fetching again.
        this.promo.state = 3;
	UserPreferences pref = AmfBridge.toUserPreferenceAmf(userPref);
	this.promo.userPreference = pref;
        SessionManager sessionManager = SessionManager.instance;
        sessionManager.currentUser.session = (pref);
        this.promo.ready = (true);
        BaseFragmentActivity activity = sessionManager.currentActivity;
        if(activity != null) {
          this.promo.showPendingPrompt(activity);
        }
    }
  }

  @Override
  public final void fail(Exception e) {
    switch(this.kind) {
      case 0:
        PearlUtils.logObject(e);
        return;
      default:
        // State 4 also differs from 1, so the prompt is shown without a preference label instead
        // of being fetched again.
        this.promo.state = 0x04;
        this.promo.ready = (true);
        BaseFragmentActivity activity = SessionManager.instance.currentActivity;
        if(activity != null) {
          this.promo.showPendingPrompt(activity);
        }
    }
  }

}
