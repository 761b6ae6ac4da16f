// Stand-in for androidx.fragment.app.BackStackRecord: a committed transaction, run by its manager
// and, when added to the back stack, undone by a pop.
package androidx.fragment.app;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BackStackRecord extends FragmentTransaction {
	public final FragmentManager mManager;
	boolean committed;

	public BackStackRecord(FragmentManager manager) {
		mManager = manager;
	}

	@Override
	public int d(boolean allowStateLoss) {
		if (committed) {
			throw new IllegalStateException("commit already called");
		}
		committed = true;
		mManager.s(this, allowStateLoss);
		return mAddToBackStack ? mManager.getBackStackEntryCount() : -1;
	}

	/** generateOps: this record runs forward, and goes on the back stack if asked. */
	public boolean generateOps(ArrayList records, ArrayList isPop) {
		records.add(this);
		isPop.add(Boolean.FALSE);
		if (mAddToBackStack) {
			if (mManager.d == null) {
				mManager.d = new ArrayList();
			}
			mManager.d.add(this);
		}
		return true;
	}

	boolean uses(q_2 fragment) {
		for (Op op : ops) {
			if (op.fragment == fragment || op.replaced.contains(fragment)) {
				return true;
			}
		}
		return false;
	}

	void executeOps() {
		FragmentManager fm = mManager;
		for (Op op : ops) {
			q_2 f = op.fragment;
			switch (op.cmd) {
				case OP_REPLACE:
					List<q_2> added = fm.added();
					op.replaced.clear();
					for (int i = added.size() - 1; i >= 0; i--) {
						q_2 old = added.get(i);
						if (old != f && old.containerId == f.containerId) {
							op.replaced.add(old);
							fm.removeFragment(old);
						}
					}
					fm.addFragment(f);
					break;
				case OP_ADD:
					fm.addFragment(f);
					break;
				case OP_REMOVE:
					fm.removeFragment(f);
					break;
				case OP_DETACH:
					detach(fm, f);
					break;
				case OP_ATTACH:
					attach(fm, f);
					break;
				default:
					setHidden(f, op.cmd == OP_HIDE);
					break;
			}
			fm.makeActive(f);
			fm.moveToState(f);
			for (q_2 old : op.replaced) {
				fm.moveToState(old);
			}
		}
	}

	void executePopOps() {
		FragmentManager fm = mManager;
		for (int i = ops.size() - 1; i >= 0; i--) {
			Op op = ops.get(i);
			q_2 f = op.fragment;
			switch (op.cmd) {
				case OP_ADD:
				case OP_REPLACE:
					fm.removeFragment(f);
					for (q_2 old : op.replaced) {
						fm.addFragment(old);
					}
					break;
				case OP_REMOVE:
					fm.addFragment(f);
					break;
				case OP_DETACH:
					attach(fm, f);
					break;
				case OP_ATTACH:
					detach(fm, f);
					break;
				default:
					setHidden(f, op.cmd == OP_SHOW);
					break;
			}
			// The fragments it puts back reach the manager's state once every record popped with it has run (the
			// manager's Y), as the library adds them at the end: one that a later record of the same pop removes
			// (a screen under the one popped) is never resumed.
			fm.moveToState(f);
		}
	}

	private static void detach(FragmentManager fm, q_2 f) {
		if (!f.detached) {
			f.detached = true;
			if (fm.added().remove(f)) {
				f.n = false;
			}
		}
	}

	private static void attach(FragmentManager fm, q_2 f) {
		if (f.detached) {
			f.detached = false;
			if (!fm.added().contains(f)) {
				fm.c.addFragmentToList(f);
			}
		}
	}

	private static void setHidden(q_2 f, boolean hidden) {
		f.hidden = hidden;
		if (f.I != null) {
			f.I.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}
}
