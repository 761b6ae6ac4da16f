// Stand-in for androidx.fragment.app.FragmentManager (G_2 is the obfuscated name the app gets from
// getSupportFragmentManager). Keeps the fragments in a fragment store, runs committed transactions
// on the main thread, keeps the back stack, and moves each fragment to the manager's state:
// attach, create, create its view and put it in its container, start, resume, and back down.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import app.navigation2.RecyclerChildHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class FragmentManager {
	/** The fragment store: first the retained set, second the added list, third the active map. */
	public final RecyclerChildHelper c = new RecyclerChildHelper(13, null, new ArrayList(), new HashMap(), false);
	/** The back stack of committed records. */
	public ArrayList d;
	/** Lifecycle callbacks dispatcher. */
	public FragmentLifecycleCallbacksDispatcher k;
	/** The view factory for fragment tags in layouts; none are used, so it makes no views. */
	public final LayoutInflater.Factory2 f = new LayoutInflater.Factory2() {
		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			return null;
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return null;
		}
	};
	/** The non-config state: retained fragments and whether state is saved. */
	public final H_2 F = new H_2();
	/** The host, and the parent fragment of a child manager. */
	public t_2 n;
	public q_2 p;
	/** State saved, stopped, destroyed, executing actions. */
	public boolean y, z, A, b;
	/** Records and their pop flags while transactions execute. */
	public ArrayList C = new ArrayList();
	public ArrayList D = new ArrayList();
	final ArrayList<Object> pending = new ArrayList<>();
	int state = q_2.INITIALIZING;
	private boolean executeScheduled;

	FragmentManager() {
		c.first = F;
	}

	/** isLoggingEnabled */
	public static boolean C(int level) {
		return false;
	}

	List<q_2> added() {
		return (ArrayList<q_2>) c.second;
	}

	HashMap<String, K_2> active() {
		return (HashMap<String, K_2>) c.third;
	}

	/** All active fragments. */
	ArrayList<q_2> activeFragments() {
		ArrayList<q_2> list = new ArrayList<>();
		for (K_2 manager : active().values()) {
			if (manager != null) {
				list.add(manager.c);
			}
		}
		return list;
	}

	/**
	 * findFragmentByTag: added fragments first, newest first, then the others still active. The
	 * result takes the type the caller expects (Fragment or q_2).
	 */
	@SuppressWarnings("unchecked")
	public <T extends q_2> T y(String tag) {
		return (T) find(tag);
	}

	private q_2 find(String tag) {
		if (tag == null) {
			return null;
		}
		List<q_2> added = added();
		for (int i = added.size() - 1; i >= 0; i--) {
			if (tag.equals(added.get(i).mTag)) {
				return added.get(i);
			}
		}
		for (q_2 fragment : activeFragments()) {
			if (tag.equals(fragment.mTag)) {
				return fragment;
			}
		}
		return null;
	}

	public <T extends q_2> T findFragmentByTag(String tag) {
		return y(tag);
	}

	public FragmentTransaction beginTransaction() {
		return new BackStackRecord(this);
	}

	/** enqueueAction: an F_2 or a BackStackRecord, run on the main thread. */
	public void s(Object action, boolean allowStateLoss) {
		if (!allowStateLoss && (y || z)) {
			throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
		}
		synchronized (pending) {
			pending.add(action);
			if (n != null && !executeScheduled) {
				executeScheduled = true;
				new Handler(Looper.getMainLooper()).post(() -> u(true));
			}
		}
	}

	/** ensureExecReady */
	public void t(boolean allowStateLoss) {
		if (b) {
			throw new IllegalStateException("FragmentManager is already executing transactions");
		}
		if (n == null) {
			throw new IllegalStateException(A ? "FragmentManager has been destroyed" : "FragmentManager has not been attached to a host.");
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Must be called from main thread of fragment host");
		}
	}

	/** execPendingActions: returns whether anything ran. */
	public boolean u(boolean allowStateLoss) {
		synchronized (pending) {
			executeScheduled = false;
		}
		if (n == null || b) {
			return false;
		}
		t(allowStateLoss);
		boolean didSomething = false;
		while (true) {
			ArrayList<Object> actions;
			synchronized (pending) {
				if (pending.isEmpty()) {
					break;
				}
				actions = new ArrayList<>(pending);
				pending.clear();
			}
			b = true;
			try {
				for (Object action : actions) {
					if (action instanceof F_2) {
						((F_2) action).generateOps(C, D);
					} else {
						((BackStackRecord) action).generateOps(C, D);
					}
				}
				O(C, D);
			} finally {
				d();
			}
			didSomething = true;
		}
		Y();
		p();
		return didSomething;
	}

	public boolean executePendingTransactions() {
		boolean result = u(true);
		for (q_2 fragment : activeFragments()) {
			if (fragment.w != null) {
				fragment.w.executePendingTransactions();
			}
		}
		return result;
	}

	/** executeOps of the gathered records, popping those flagged true. */
	public void O(ArrayList records, ArrayList isPop) {
		for (int i = 0; i < records.size(); i++) {
			BackStackRecord record = (BackStackRecord) records.get(i);
			if ((Boolean) isPop.get(i)) {
				record.executePopOps();
			} else {
				record.executeOps();
			}
		}
	}

	/** cleanupExec */
	public void d() {
		b = false;
		D.clear();
		C.clear();
	}

	/** Moves every active fragment to the manager's state. */
	public void Y() {
		for (q_2 fragment : activeFragments()) {
			moveToState(fragment);
		}
	}

	/** Back stack changed: fragments no longer on it and removed are let go. */
	public void p() {
		for (q_2 fragment : activeFragments()) {
			if (fragment.removing && !onBackStack(fragment)) {
				moveToState(fragment);
			}
		}
	}

	public void popBackStack() {
		s(new F_2((G_2) this, 0), false);
	}

	/** popBackStack, obfuscated. */
	public void L() {
		popBackStack();
	}

	/** popBackStackImmediate(name, id, flags), obfuscated. */
	public boolean K(String name, int id, int flags) {
		return popBackStackImmediate(name, id, flags);
	}

	public boolean popBackStackImmediate() {
		return popBackStackImmediate(null, 0, 0);
	}

	/** Pops up to the named record (inclusive when flags has 1), or the top one without a name. */
	public boolean popBackStackImmediate(String name, int id, int flags) {
		u(false);
		F_2 pop = new F_2((G_2) this, name, flags);
		t(false);
		b = true;
		boolean popped;
		try {
			popped = pop.generateOps(C, D);
			O(C, D);
		} finally {
			d();
		}
		Y();
		p();
		return popped;
	}

	public int getBackStackEntryCount() {
		return d == null ? 0 : d.size();
	}

	boolean onBackStack(q_2 fragment) {
		if (d != null) {
			for (Object record : d) {
				if (((BackStackRecord) record).uses(fragment)) {
					return true;
				}
			}
		}
		return false;
	}

	void addFragment(q_2 fragment) {
		fragment.u = (G_2) this;
		makeActive(fragment);
		if (!fragment.detached && !added().contains(fragment)) {
			c.addFragmentToList(fragment);
		}
		fragment.removing = false;
	}

	void removeFragment(q_2 fragment) {
		synchronized (c.second) {
			added().remove(fragment);
		}
		fragment.n = false;
		fragment.removing = true;
	}

	void makeActive(q_2 fragment) {
		if (active().get(fragment.h_3) == null) {
			c.addFragment(new K_2(fragment));
		}
	}

	/** dispatchStateChange */
	public void o(int newState) {
		b = true;
		try {
			state = newState;
			Y();
		} finally {
			b = false;
		}
		u(true);
	}

	/** Moves a fragment as far toward the manager's state as it may go. */
	void moveToState(q_2 f) {
		int target = state;
		if (f.removing && !onBackStack(f)) {
			target = q_2.INITIALIZING;
		} else if (f.detached || f.removing) {
			target = Math.min(target, q_2.CREATED);
		}
		if (p != null) {
			target = Math.min(target, p.state);
		}
		// The states between VIEW_CREATED and ACTIVITY_CREATED are passed through in one step.
		while (f.state < target) {
			stepUp(f);
		}
		while (f.state > target) {
			stepDown(f);
		}
		if (f.state == q_2.INITIALIZING && f.removing) {
			c.removeFragment(active().get(f.h_3));
			f.u = null;
		}
	}

	private void stepUp(q_2 f) {
		switch (f.state) {
			case q_2.INITIALIZING:
				f.v = n;
				f.u = (G_2) this;
				f.x = p;
				f.w = new G_2();
				f.w.n = n;
				f.w.p = f;
				f.G = false;
				f.z(n.d);
				f.state = q_2.ATTACHED;
				break;
			case q_2.ATTACHED:
				f.G = false;
				f.B(f.savedState);
				f.P.d(Lifecycle.Event.ON_CREATE);
				f.state = q_2.CREATED;
				f.w.o(q_2.CREATED);
				break;
			case q_2.CREATED:
				createView(f);
				f.state = q_2.ACTIVITY_CREATED;
				f.w.o(q_2.ACTIVITY_CREATED);
				break;
			case q_2.ACTIVITY_CREATED:
				f.G = false;
				f.K();
				f.P.d(Lifecycle.Event.ON_START);
				if (f.Q != null) {
					f.Q.d.d(Lifecycle.Event.ON_START);
				}
				f.started();
				f.state = q_2.STARTED;
				f.w.o(q_2.STARTED);
				break;
			default:
				f.G = false;
				f.I();
				f.P.d(Lifecycle.Event.ON_RESUME);
				if (f.Q != null) {
					f.Q.d.d(Lifecycle.Event.ON_RESUME);
				}
				f.state = q_2.RESUMED;
				f.w.o(q_2.RESUMED);
				break;
		}
	}

	private void createView(q_2 f) {
		ViewGroup container = null;
		if (f.containerId != 0) {
			View root = p != null ? p.I : n.d.getWindow().getDecorView();
			container = root == null ? null : (ViewGroup) root.findViewById(f.containerId);
			if (container == null) {
				throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId) + " for fragment " + f);
			}
		}
		f.J = container;
		f.Q = new N_2();
		View view = f.C(LayoutInflater.from(n.d), container, f.savedState);
		if (view == null) {
			f.Q = null;
			return;
		}
		f.I = view;
		f.mView = view;
		f.Q.c();
		f.Q.d.d(Lifecycle.Event.ON_CREATE);
		f.placeView(view, container);
		f.onViewCreated(view, f.savedState);
		f.G = false;
		f.M(f.savedState);
	}

	private void stepDown(q_2 f) {
		switch (f.state) {
			case q_2.RESUMED:
				f.w.o(q_2.STARTED);
				if (f.Q != null) {
					f.Q.d.d(Lifecycle.Event.ON_PAUSE);
				}
				f.P.d(Lifecycle.Event.ON_PAUSE);
				f.H();
				f.state = q_2.STARTED;
				break;
			case q_2.STARTED:
				f.w.o(q_2.ACTIVITY_CREATED);
				if (f.Q != null) {
					f.Q.d.d(Lifecycle.Event.ON_STOP);
				}
				f.P.d(Lifecycle.Event.ON_STOP);
				f.L();
				f.stopped();
				f.state = q_2.ACTIVITY_CREATED;
				break;
			case q_2.ACTIVITY_CREATED:
				f.w.o(q_2.CREATED);
				if (f.Q != null) {
					f.Q.d.d(Lifecycle.Event.ON_DESTROY);
				}
				f.E();
				f.removeView();
				f.I = null;
				f.mView = null;
				f.J = null;
				f.Q = null;
				f.state = q_2.CREATED;
				break;
			case q_2.CREATED:
				f.w.o(q_2.ATTACHED);
				f.P.d(Lifecycle.Event.ON_DESTROY);
				f.D();
				f.state = q_2.ATTACHED;
				break;
			default:
				f.w.j();
				f.F();
				f.v = null;
				f.state = q_2.INITIALIZING;
				break;
		}
	}

	/** dispatchDestroy */
	public void j() {
		A = true;
		u(true);
		o(q_2.INITIALIZING);
		n = null;
		p = null;
	}

	/** dispatchCreateOptionsMenu, dispatchPrepareOptionsMenu, dispatchOptionsItemSelected,
	 * dispatchContextItemSelected: no fragment here has an options menu. */
	public boolean i() {
		return false;
	}

	public boolean n() {
		return false;
	}

	public boolean k() {
		return false;
	}

	public boolean h() {
		return false;
	}

	/** dispatchOptionsMenuClosed */
	public void l() {
	}

	/** dump */
	public void q(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.print(prefix);
		writer.println("Active Fragments:");
		for (q_2 fragment : activeFragments()) {
			writer.print(prefix);
			writer.print("  ");
			writer.println(fragment);
		}
		writer.print(prefix);
		writer.println("Added Fragments:");
		for (q_2 fragment : added()) {
			writer.print(prefix);
			writer.print("  ");
			writer.println(fragment);
		}
		writer.print(prefix);
		writer.print("Back Stack Count: ");
		writer.println(getBackStackEntryCount());
	}
}
