// Stand-in for the jobs that Microsoft App Center's AppCenter.isEnabled() posts
// (com.microsoft.appcenter): each completes the future with the enabled state.
package appcenter;

import app.notification2.TaggedDispatcher;

public final class CallbackAdapter implements Runnable {
	public final TaggedDispatcher future;
	// 3: completes with App Center's enabled state; 2: App Center is disabled, completes false.
	public final int kind;

	public CallbackAdapter(TaggedDispatcher future, int kind) {
		this.future = future;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 3) {
			future.setResult(Boolean.valueOf(AppCenterManager.getInstance().enabled));
		} else {
			future.setResult(Boolean.FALSE);
		}
	}
}
