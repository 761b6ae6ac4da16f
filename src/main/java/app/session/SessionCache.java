package app.session;

import app.database.PearlUtils;
import events.Event;
import events.Listener;

/**
 * What the process keeps about the device across sessions: the messaging registration id. At
 * sign-in the messaging task (BackgroundTask, "FirebaseMessagingManager") reports the token to
 * this listener; at sign-out the device is unregistered with it.
 */
public final class SessionCache implements Listener {
	/** The device's messaging token, or null while none was received. */
	public String registrationId;

	/** The event's data is the token. */
	@Override
	public void onEvent(Event event) {
		registrationId = (String) event.getData();
		PearlUtils.toLogString("registration id", registrationId);
	}
}
