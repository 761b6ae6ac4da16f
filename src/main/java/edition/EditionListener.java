package edition;

import app.async.LinkRouter;
import events.Event;
import events.Listener;

/**
 * Subscribed on a link router's host bus once the router is initialized there (see
 * app.sync.EventHandler). Its presence on the bus is what marks the router as listening; the
 * navigation events themselves need no work.
 */
public final class EditionListener implements Listener {
	public final LinkRouter router;
	public final int kind;

	public EditionListener(LinkRouter router, int kind) {
		this.router = router;
		this.kind = kind;
	}

	@Override
	public void onEvent(Event event) {
	}
}
