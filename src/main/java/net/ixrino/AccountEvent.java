/*
 * Event named connectivity_event that holds the states before and after a change; the two checks
 * report whether the connected flag went from false to true, or from true to false.
 */
package net.ixrino;

import events.SimpleEvent;

public final class AccountEvent extends SimpleEvent {
	public final ConnectivityState current, previous;

	// Both senders pass the state before the change first.
	public AccountEvent(final ConnectivityState pPrevious, final ConnectivityState pCurrent) {
		super("connectivity_event");
		current = pCurrent;
		previous = pPrevious;
	}

	public final boolean isConnectionGained() {
		return !previous.connected && current.connected;
	}

	public final boolean isConnectionLost() {
		return previous.connected && !current.connected;
	}
}
