package app.amf.update;

import app.storage.TreeStore;

/**
 * Request API for partial updates
 */
public interface RequestStep {

	/**
	 * Implementations forward their change to the store as atomic user or pearl updates.
	 */
	void apply(TreeStore resultReceiver);

}
