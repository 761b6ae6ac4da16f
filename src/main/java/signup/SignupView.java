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
}
