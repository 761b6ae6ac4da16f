/*
 * Listener for the contact-accessor request: success casts the result to Boolean and refreshes the
 * current view, while failure only logs a fixed message.
 */
package app.hbutton;

import app.database.PearlUtils;
import app.loader.Listener;
import app.util2.AppUtils;

public final class ContactAccessorCallback implements Listener {
	@Override
	public void onFailure(Exception error) {
		PearlUtils.logObject("error getting user getPrivateMsgContactAccessor");
	}

	@Override
	public void onSuccess(Object result) {
		Boolean accessible = (Boolean) result;
		AppUtils.refreshCurrentView();
	}
}
