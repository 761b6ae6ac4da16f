// Stand-in for the context-available listener of androidx.fragment.app.FragmentActivity
// (obfuscated name): attaches the fragment manager to its host.
package androidx.fragment.app;

import app.activity.BaseFragmentActivity;

public class s_2 {
	private final BaseFragmentActivity activity;

	public s_2(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	/** onContextAvailable: attachHost */
	public void a() {
		t_2 host = activity.fragmentController.d;
		if (host.f.n != null) {
			throw new IllegalStateException("Already attached");
		}
		host.f.n = host;
	}
}
