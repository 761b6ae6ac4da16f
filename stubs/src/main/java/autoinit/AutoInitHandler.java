// Stand-in for Firebase Messaging's auto-init handler (told when the data collection default
// changes); push registration is not rebuilt.
package autoinit;

import events.Event;
import events.Listener;

/** Subscribed while no auto-init flag is stored; the flag is read again on each check. */
public final class AutoInitHandler implements Listener {
	public final int kind;

	public AutoInitHandler(int kind) {
		this.kind = kind;
	}

	@Override
	public void onEvent(Event event) {
		// Nothing is cached: isAutoInitEnabled reads the stored default each time.
	}
}
