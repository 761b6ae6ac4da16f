// Stand-in for androidx.fragment.app.FragmentManagerViewModel (obfuscated name): the retained
// fragments, and whether the state is saved.
package androidx.fragment.app;

import java.util.HashMap;

public class H_2 {
	public final HashMap<String, q_2> retained = new HashMap<>();
	/** State saved. */
	public boolean h;

	/** addRetainedFragment */
	public void b(q_2 fragment) {
		retained.put(fragment.h_3, fragment);
	}

	/** removeRetainedFragment */
	public void c(q_2 fragment) {
		retained.remove(fragment.h_3);
	}
}
