/*
 * Listener with two callbacks, one for when a task finishes and one for when it is cancelled.
 */
package app.callbacks2;

public interface TaskCallback {
	void onFinish();

	void onCancel();
}
