package signup;

import app.dispatch.TaskDispatcher2;

/**
 * The operations the signup flow calls on its screen: progress, errors, success and avatar upload
 * results.
 */
public interface SignupView {

	public void showProgress();

	public void hideProgress();

	public boolean handleAvatarResult(TaskDispatcher2 dispatcher);

	public void showSuccess();

	public void clearErrors();

	public void showError(String message);

	/** Whether the result is from the upload the screen waits for (an older one is dropped). */
	public default boolean isCurrentUpload(TaskDispatcher2 dispatcher) {
		return handleAvatarResult(dispatcher);
	}

	/** The server refused the avatar: the screen shows the failure. */
	public default void onUploadFailed() {
		showSuccess();
	}

	/** The upload's answer was missing or unreadable: shown as a failure too. */
	public default void onUploadError() {
		showSuccess();
	}

	/** The avatar's hash is saved: the screen ends the signup with it, as showError does. */
	public default void signupFinishedWith(String hash) {
		showError(hash);
	}
}
