/*
 * Runs lifecycle callbacks for one activity class, chosen by the fixed kind number given at
 * construction. On reset, a kind reaches SessionManager's current activity only when that activity
 * is an instance of the kind's class. Kind 2 also replaces finishCurrentActivity: it opens the
 * help fragment through the session's navigation dispatcher instead of using the inherited
 * behaviour. Position and font callbacks do nothing for any kind.
 */
package app.invite;

import android.graphics.Typeface;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;
import app.ui.ViewUtils;

import com.lansano.pearldroid.ui.add.web.page.PageBrowserActivity;
import com.lansano.pearldroid.ui.connections.invite.ContactsListActivity;
import com.lansano.pearldroid.ui.connections.invite.InviteActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.share.ShareCongratsActivity;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import com.lansano.pearldroid.ui.share.ShareWebPageActivity;
import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;
import com.lansano.pearldroid.ui.welcome.GettingStartedActivity;

public final class ActivityLifecycleTask extends ViewUtils {
	
	/**
	 * Picks the branch in finishCurrentActivity and onReset; it is fixed for the life of the
	 * object, and any value outside 0 to 7 falls to the default branches.
	 */
	public final int kind;
	
	public ActivityLifecycleTask(int kind) {
		this.kind = kind;
	}

	@Override
	public void finishCurrentActivity() {
		// Only kind 2 changes behaviour here; every other kind defers to ViewUtils.
		switch (kind) {
		case 2:
			SessionManager sessionManager = SessionManager.instance;
			BaseFragmentActivity activity = sessionManager.currentActivity;
			NavigationDispatcher executor = sessionManager.executor;
			// With no current activity nothing is shown, and this branch never falls back to the
			// parent's finish.
			if (activity != null) {
				executor.showHelpFragment(activity);
			}
			break;
		default:
			super.finishCurrentActivity();
		}
	}

	// No kind follows positions or fonts.

	@Override
	public final void onPositionChanged(int index) {
	}

	@Override
	public final void onFontChanged(Typeface typeface) {
	}

	@Override
	public final void onReset() {
		// Kinds map to activity classes: 0 contacts list, 1 invite, 2 GL, 3 share congrats, 4
		// share document, 5 share web page, 6 signup image upload, 7 getting started, and any
		// other value page browser. A missing activity or one of another class makes the call do
		// nothing.
		switch (kind) {
		case 0:
			BaseFragmentActivity activity = SessionManager.instance.currentActivity;
			// instanceof is already false for null, so a missing activity skips both calls; kinds
			// 0 to 6 call active before resumed.
			if (activity != null && activity instanceof ContactsListActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 1:
			activity = SessionManager.instance.currentActivity;
			if (activity != null && activity instanceof InviteActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 2:
			activity = SessionManager.instance.currentActivity;
			if (activity != null && activity instanceof GLActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 3:
			activity = SessionManager.instance.currentActivity;
			if (activity != null && activity instanceof ShareCongratsActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 4:
			activity = SessionManager.instance.currentActivity;
			if (activity != null && activity instanceof ShareDocumentActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 5:
			activity = SessionManager.instance.currentActivity;
			if (activity != null && activity instanceof ShareWebPageActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 6:
			activity = SessionManager.instance.currentActivity;
			if (activity != null && activity instanceof SignupUploadImageActivity) {
				activity.onControllerActive();
				activity.onControllerResumed();
			}
			break;
		case 7:
			activity = SessionManager.instance.currentActivity;
			// Getting started receives only onControllerResumed, and the default branch below
			// receives only onControllerActive.
			if (activity instanceof GettingStartedActivity) {
				activity.onControllerResumed();
			}
			break;
		default:
			activity = SessionManager.instance.currentActivity;
			if (activity instanceof PageBrowserActivity) {
				activity.onControllerActive();
			}
		}
	}
}
