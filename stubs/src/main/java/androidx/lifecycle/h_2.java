// Stand-in for androidx.lifecycle.LifecycleEventObserver (obfuscated name).
package androidx.lifecycle;

public interface h_2 {
	/** onStateChanged */
	void a(i_2 owner, Lifecycle.Event event);
}
