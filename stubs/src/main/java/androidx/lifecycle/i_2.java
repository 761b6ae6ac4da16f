// Stand-in for androidx.lifecycle.LifecycleOwner (obfuscated name).
package androidx.lifecycle;

public interface i_2 {
	/** getLifecycle */
	k_2 j();
}
