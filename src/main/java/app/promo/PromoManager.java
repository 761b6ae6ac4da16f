/*
 * Holds at most one pending promotion prompt and shows it as a dialog once the current activity is
 * a GLActivity. displayPrompt stores any prompt whose type is not NONE, marks it ready and tries
 * to show it at once, and showPendingPrompt clears ready when it shows. For ordinal 10,
 * preferences are loaded first, with state tracking the fetch: 1 not fetched, 2 fetching, 3
 * loaded, 4 failed. PromoCallback advances state and calls showPendingPrompt again once the fetch
 * ends.
 */
package app.promo;

import amf.service.AmfServiceClient;

import android.text.TextUtils;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.settings2.SettingsFragment;
import preferences.UserPreferences;
import app.util.BitUtils;
import amf.service.AmfBridge;
import events.EventBus;
import events.EventSource;
import tracking.TrackingEvent;

import com.lansano.api.amf.user.PromoPromptAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

/**
 * Keeps the promotion prompt to display and shows it once a GLActivity is the current activity
 */
public final class PromoManager extends EventBus {
  public static PromoManager instance;
  /**
   * Set by displayPrompt and not cleared after showing.
   */
  public Dispatcher prompt;
  public int state;
  /**
   * True while a stored prompt still waits to be shown.
   */
  public boolean ready;
  public UserPreferences userPreference;
  /**
   * Drops to 0 on first getInstance when the testing property is set, otherwise stays 1.
   */
  public static int restartDelay = 1;

  public PromoManager(EventSource config) {
    super(config);
  }

  /**
   * Retrieve the unique instance of PromoManager
   */
  public synchronized static PromoManager getInstance() {
    // The synchronized method creates one instance on the first call, which also reads the testing
    // property and starts in state 1.
    if(PromoManager.instance == null) {
      PromoManager manager = new PromoManager(null);
      if(SessionManager.instance.httpClient.getBooleanProperty("use.testing.restart.delay")) {
    	  PromoManager.restartDelay = 0;
      }
      manager.state = 1;
      PromoManager.instance = manager;
    }

    return PromoManager.instance;
  }

  /**
   * Display the corresponding prompt dialog in the given activity
   */
  public static void showPrompt(BaseFragmentActivity activity, Dispatcher dispPrompt, String pearlByUserPromoValue) {
    // Ordinal 1 opens the rating dialog, 2 and 3 use fixed strings, 4 to 6, 8 and 9 use the
    // prompt's title, message and image URL with different drawables, 7 records PROMO_OFFLINE
    // before the free promo, 10 is the mail prompt, and other ordinals show nothing.
    Assertions.checkNotNull(dispPrompt);
    PromoPromptAmf prompt = (PromoPromptAmf)dispPrompt.value;
    PromoPromptType promoPromptType = dispPrompt.getPromoPromptType();

    // cases are PromoPromptType ordinals
    switch(promoPromptType.ordinal()) {
      case 1:
    	  PromoDialogFragment rateDialogFragment = new PromoDialogFragment();
    	  rateDialogFragment.show(activity.getSupportFragmentManager(), "RatingDialog");
    	  break;
      case 2:
        PromoDialog.showPromptDialog(activity, promoPromptType, activity.getString(2131624934), activity.getString(2131624925), activity.getString(2131624924), 2131165487);
        break;
      case 3:
        PromoDialog.showPromptDialog(activity, promoPromptType, activity.getString(2131624934), activity.getString(2131625080), activity.getString(2131625427), 2131165494);
        break;
      case 4:
        PromoDialog.showPromptDialog(activity, promoPromptType, prompt.title, prompt.message, prompt.imageUrl, 2131165485);
        break;
      case 5:
        PromoDialog.showPromptDialog(activity, promoPromptType, prompt.title, prompt.message, prompt.imageUrl, 2131165489);
        break;
      case 6:
        PromoDialog.showPromptDialog(activity, promoPromptType, prompt.title, prompt.message, prompt.imageUrl, 2131165495);
        break;
      case 7:
        PearlUtils.runTrackable(TrackingEvent.PROMO_OFFLINE);
        ClientPromoDialog.showFreePromo(activity, false);
        break;
      case 8:
        PromoDialog.showPromptDialog(activity, promoPromptType, prompt.title, prompt.message, prompt.imageUrl, 2131165507);
        break;
      case 9:
    	PromoDialog.showPromptDialog(activity, promoPromptType, prompt.title, prompt.message, prompt.imageUrl, 2131165494);
    	break;
      case 10:
        // pearl by mail
        String mailTo = activity.getString(2131624809);
        // An empty label formats only the address into the text, otherwise the label is included
        // too; the address is underlined in both cases.
        boolean isMailToValueEmpty = TextUtils.isEmpty(pearlByUserPromoValue);
        if(isMailToValueEmpty) {
          String text = activity.getString(2131624812, mailTo);
          PromoDialog.showPromptDialog(activity, PromoPromptType.PEARL_BY_MAIL, activity.getString(2131624934), SettingsFragment.createUnderlinedSpan(activity.getResources(), text, mailTo), "", 2131165505);
        }
        else {
          String text = activity.getString(2131624811, mailTo, pearlByUserPromoValue);
          PromoDialog.showPromptDialog(activity, PromoPromptType.PEARL_BY_MAIL, activity.getString(2131624934), SettingsFragment.createUnderlinedSpan(activity.getResources(), text, mailTo), "", 2131165505);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Send to the server that a prompt has been accepted by the user
   */
  public final void sendPromptAccepted(int id) {
    AmfBridge userCache = CacheHolder.instance.userCache;
    // The id is wrapped with BitUtils and no callback is passed, so the reply is not handled.
    AmfServiceClient task = C_2.D("androidUserDidAcceptPrompt", null, false);
    task.execute(BitUtils.wrapInt(id));
  }

  /**
   * Display the prompt at the current activity
   */
  public final void displayPrompt(Dispatcher prompt) {
    PearlUtils.logSingle("displayPrompt", prompt);
    // A NONE prompt is not stored, but a prompt already pending is still retried below.
    if(prompt.getPromoPromptType() != PromoPromptType.NONE) {
      this.prompt = (prompt);
      this.ready = (true);
      // The rating prompt also stores SHOW_PREMIUM_BUTTON as true for the current user.
      if(prompt.getPromoPromptType() == PromoPromptType.APP_RATING){
          PreferenceStore.putValueForCurrentUser("SHOW_PREMIUM_BUTTON", Boolean.TRUE);
      }
    }

    BaseFragmentActivity activity = SessionManager.instance.currentActivity;
    if(activity != null) {
      this.showPendingPrompt(activity);
    }
  }

  public final void showPendingPrompt(BaseFragmentActivity activity) {
    Assertions.checkNotNull(activity);
    // Unless a prompt is ready and the activity is a GLActivity, the prompt stays pending for a
    // later call.
    if(this.ready) {
      if(activity instanceof GLActivity) {
        this.ready = (false);

        // Ordinal 10 needs the preference label: in state 1 it is fetched, or taken from the
        // current session, before showing; any other state shows it with the stored label or null.
        if(this.prompt.getPromoPromptType().ordinal() == 10) {
          boolean needsToBeQueried = state == 1;
          if(needsToBeQueried) {
            SessionManager sessionManager = SessionManager.instance;
            UserPreferences pref = sessionManager.currentUser.session;
            if(pref == null) {
              // ready stays false during the fetch, and PromoCallback sets it back and calls this
              // method again.
              this.state = 2;
              PromoCallback listener = new PromoCallback(this, 1);
              sessionManager.currentUser.fetchUserSettings(listener);
            }
            else {
              this.state = 3;
              this.userPreference = pref;
              // Trace: from state 1 with a session preference, state becomes 3, ready is set again
              // and the recursive call shows the prompt with the label.
              this.ready = (true);

              BaseFragmentActivity current = sessionManager.currentActivity;
              if(current != null) {
                showPendingPrompt(current);
              }
            }
          }
          else {
            PromoManager.showPrompt(activity, this.prompt, this.userPreference != null ? this.userPreference.label : null);
          }
        }
        else {
          PromoManager.showPrompt(activity, this.prompt, null);
        }
      }
    }
  }

}
