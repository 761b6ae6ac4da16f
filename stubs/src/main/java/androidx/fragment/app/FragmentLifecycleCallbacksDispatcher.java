// Stand-in for androidx.fragment.app.FragmentLifecycleCallbacksDispatcher: a fragment manager's
// registered lifecycle callbacks, kept in a copy-on-write list so a dispatch sees a snapshot.
package androidx.fragment.app;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleCallbacksDispatcher {
	public final CopyOnWriteArrayList<Object> callbacks = new CopyOnWriteArrayList<>();
	public final FragmentManager fragmentManager;

	public FragmentLifecycleCallbacksDispatcher(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
}
