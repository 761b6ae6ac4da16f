// Stand-in for androidx.fragment.app.SpecialEffectsController.Operation (obfuscated name): an
// effect on a fragment's view that completes once its last special-effect signal is removed.
package androidx.fragment.app;

import java.util.HashSet;

public class Q_2 {
	/** The special-effect signals still running. */
	public final HashSet e = new HashSet();
	public boolean completed;

	/** complete */
	public void b() {
		completed = true;
	}
}
