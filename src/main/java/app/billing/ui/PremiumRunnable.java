/*
 * Runs one step of the purchase screen for a PurchaseFragment. Mode 0 closes the screen for a user
 * who already has premium, or else starts the offer download; any other mode flags a reload and
 * refreshes the view.
 */
package app.billing.ui;

import amf.service.AmfBridge;

import app.action.MultiCallback;
import app.activity.BaseFragmentActivity;
import app.background.BackgroundTask;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.locale.LocaleUtils;
import app.database.LogUtils;
import app.ui.ViewUtils;

import com.google.android.gms.internal.play_billing.C_2;

public final class PremiumRunnable implements Runnable {
	
	public PremiumRunnable(PurchaseFragment fragment, int mode) {
		this.mode = mode;
		this.target = fragment;
	}
	
	public final int mode;
	public final PurchaseFragment target;

	@Override
	public void run() {
		int mode = this.mode;
		PurchaseFragment target = this.target;
		GoPremiumController controller;
		switch (mode) {
		default:
			controller = (GoPremiumController) target.controller;
			controller.reloadRequested = true;
			target.refreshView();
			break;
		case 0:
			if (SessionManager.instance.currentUser.premiumInfo != null) {
				controller = (GoPremiumController) target.controller;
				controller.closeRequested = true;
			} else {
				BaseFragmentActivity activity = target.getHostActivity();
				controller = (GoPremiumController) target.controller;
				// The download starts only once, and not after billing is connected; its result
				// goes to a MultiCallback on the controller.
				if (controller.htmlDownloading == false
						&& controller.billingConnected == false) {
					// The normalized locale code and the scaled-offset flag are passed as the
					// task's arguments.
					int localeInt = LocaleUtils.normalizeLocale(LocaleUtils.getLocaleCode(activity));
					LogUtils.toLogString("downloading html");
					controller.htmlDownloading = true;
					AmfBridge cache = CacheHolder.instance.userCache;
					boolean scaledImages = ViewUtils.useScaledOffset;
					BackgroundTask task = C_2.D("getGoPremiumInfo", new MultiCallback(controller, 16), false);
					task.execute(localeInt, scaledImages);
				}
			}
			break;
		}
	}
}
