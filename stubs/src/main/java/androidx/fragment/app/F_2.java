// Stand-in for androidx.fragment.app.FragmentManager.PopBackStackState (obfuscated name): pops
// back stack records, all of them for a negative id.
package androidx.fragment.app;

import java.util.ArrayList;

public class F_2 {
	private final FragmentManager manager;
	private final String name;
	private final int flags;
	private final boolean all;

	public F_2(G_2 manager, int id) {
		this.manager = manager;
		this.name = null;
		this.flags = 0;
		this.all = id < 0;
	}

	F_2(G_2 manager, String name, int flags) {
		this.manager = manager;
		this.name = name;
		this.flags = flags;
		this.all = false;
	}

	/** generateOps: the popped records, newest first; false when nothing is popped. */
	public boolean generateOps(ArrayList records, ArrayList isPop) {
		ArrayList stack = manager.d;
		if (stack == null || stack.isEmpty()) {
			return false;
		}
		int keep;
		if (all) {
			keep = 0;
		} else if (name == null) {
			keep = stack.size() - 1;
		} else {
			keep = -1;
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (name.equals(((BackStackRecord) stack.get(i)).i)) {
					keep = (flags & 1) != 0 ? i : i + 1;
					break;
				}
			}
			if (keep < 0 || keep == stack.size()) {
				return false;
			}
		}
		for (int i = stack.size() - 1; i >= keep; i--) {
			records.add(stack.remove(i));
			isPop.add(Boolean.TRUE);
		}
		return true;
	}
}
