// Stand-in for androidx.fragment.app.FragmentManager (obfuscated name); the work is in
// FragmentManager.
package androidx.fragment.app;

public class G_2 extends FragmentManager {
	public G_2() {
		k = new FragmentLifecycleCallbacksDispatcher(this);
	}
}
