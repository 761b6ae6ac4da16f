package net.ixrino;

import events.SimpleEvent;

public final class AccountEvent extends SimpleEvent {
	public final ConnectivityState current, previous;

	public AccountEvent(final ConnectivityState pCurrent, final ConnectivityState pPrevious) {
		super("connectivity_event");
		current = pCurrent;
		previous = pPrevious;
	}

	/**
	 * Both checks read previous, so it must be non-null; equal states give false for both.
	 */
	public final boolean isConnectionGained() {
		return !previous.connected && current.connected;
	}

	public final boolean isConnectionLost() {
		return previous.connected && !current.connected;
	}
}
