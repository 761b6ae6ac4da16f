// Stand-in for androidx.fragment.app.FragmentTransaction: a list of operations on fragments.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Gathers fragment operations in call order for the subclass's d to commit; addToBackStack marks
 * and names the record.
 */
public abstract class FragmentTransaction {
	static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3, OP_HIDE = 4, OP_SHOW = 5,
			OP_DETACH = 6, OP_ATTACH = 7;

	/** One operation: a command and its fragment; a replace keeps the fragments it removed. */
	public static class Op {
		public final int cmd;
		public final q_2 fragment;
		final ArrayList<q_2> replaced = new ArrayList<>();

		public Op(int cmd, q_2 fragment) {
			this.cmd = cmd;
			this.fragment = fragment;
		}
	}

	final ArrayList<Op> ops = new ArrayList<>();
	public boolean mAddToBackStack;
	public boolean mAllowAddToBackStack = true;
	/** The back stack name. */
	public String i;

	public void addOp(Op op) {
		ops.add(op);
	}

	/** addOp, obfuscated. */
	public void b(Op op) {
		addOp(op);
	}

	public void doAddOp(int containerId, q_2 fragment, String tag, int cmd) {
		if (tag != null) {
			if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
				throw new IllegalStateException("Can't change tag of fragment " + fragment);
			}
			fragment.mTag = tag;
			fragment.A_2 = tag;
		}
		// A changed non-zero id simply overwrites the old one; androidx throws on it.
		if (containerId != 0) {
			fragment.containerId = containerId;
		}
		addOp(new Op(cmd, fragment));
	}

	public FragmentTransaction add(int containerId, q_2 fragment, String tag) {
		doAddOp(containerId, fragment, tag, OP_ADD);
		return this;
	}

	public FragmentTransaction add(q_2 fragment, String tag) {
		return add(0, fragment, tag);
	}

	public FragmentTransaction add(int containerId, q_2 fragment) {
		return add(containerId, fragment, null);
	}

	/**
	 * Container id zero is accepted here; androidx throws for it.
	 */
	public FragmentTransaction replace(int containerId, q_2 fragment, String tag) {
		doAddOp(containerId, fragment, tag, OP_REPLACE);
		return this;
	}

	public FragmentTransaction replace(int containerId, q_2 fragment) {
		return replace(containerId, fragment, null);
	}

	/** remove */
	public FragmentTransaction h(q_2 fragment) {
		addOp(new Op(OP_REMOVE, fragment));
		return this;
	}

	public FragmentTransaction remove(q_2 fragment) {
		return h(fragment);
	}

	/** detach */
	public FragmentTransaction e(q_2 fragment) {
		addOp(new Op(OP_DETACH, fragment));
		return this;
	}

	public FragmentTransaction hide(q_2 fragment) {
		addOp(new Op(OP_HIDE, fragment));
		return this;
	}

	public FragmentTransaction show(q_2 fragment) {
		addOp(new Op(OP_SHOW, fragment));
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		if (!mAllowAddToBackStack) {
			throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
		}
		mAddToBackStack = true;
		i = name;
		return this;
	}

	/** commitInternal */
	public abstract int d(boolean allowStateLoss);

	public int commit() {
		return d(false);
	}

	public int commitAllowingStateLoss() {
		return d(true);
	}
}
