/*
 * Receives the outcome of a sync request: error or success.
 */
package app.sync;

public interface SyncListener {
	void onSynchroError();
	void onSynchroSuccess();
}
