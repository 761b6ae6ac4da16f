// Stand-in for androidx.fragment.app.FragmentStateManager (obfuscated name): one active fragment
// in the fragment store.
package androidx.fragment.app;

public class K_2 {
	/** The fragment. */
	public final q_2 c;

	public K_2(q_2 fragment) {
		c = fragment;
	}
}
