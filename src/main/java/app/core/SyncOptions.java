/*
 * Event bus that also carries three mutable fields; SessionManager builds one with persistent set
 * to false.
 */
package app.core;

import events.EventBus;
import events.EventSource;

public final class SyncOptions extends EventBus {
	public boolean persistent;
	public String tag;
	public boolean active;

	public SyncOptions(EventSource options) {
		super(options);
	}
}
