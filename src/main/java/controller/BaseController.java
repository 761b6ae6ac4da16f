/*
 * Abstract base whose final markInitialized logs the controller, then sets its public initialized
 * flag.
 */
package controller;

import app.database.PearlUtils;

public abstract class BaseController {
	public boolean initialized;

	public final void markInitialized() {
		PearlUtils.toLogString("controller", this, "initialized");
		this.initialized = true;
	}
}
