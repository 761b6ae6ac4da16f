// Stand-in for androidx.lifecycle.LifecycleRegistry (obfuscated name): keeps the owner's state and
// moves each observer through it one event at a time.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class k_2 {
	public final i_2 owner;
	/** The current state. */
	public g_2 c = g_2.INITIALIZED;
	private final LinkedHashMap<h_2, g_2> observers = new LinkedHashMap<>();

	public k_2(i_2 owner) {
		this.owner = owner;
	}

	/** addObserver: the observer is brought up to the current state at once. */
	public void a(h_2 observer) {
		if (observers.containsKey(observer)) {
			return;
		}
		observers.put(observer, c == g_2.DESTROYED ? g_2.DESTROYED : g_2.INITIALIZED);
		sync();
	}

	/** removeObserver */
	public void b(h_2 observer) {
		observers.remove(observer);
	}

	/** handleLifecycleEvent */
	public void d(f_2 event) {
		e(event.target());
	}

	/** setCurrentState */
	public void e(g_2 state) {
		if (c == state) {
			return;
		}
		if (c == g_2.INITIALIZED && state == g_2.DESTROYED) {
			throw new IllegalStateException("no event down from INITIALIZED");
		}
		c = state;
		sync();
	}

	/** markState(CREATED), used when an owner is stopped. */
	public void g() {
		e(g_2.CREATED);
	}

	private void sync() {
		// Observers added or removed while events go out are seen on the next pass.
		for (Map.Entry<h_2, g_2> entry : new ArrayList<>(observers.entrySet())) {
			h_2 observer = entry.getKey();
			g_2 state = entry.getValue();
			while (observers.containsKey(observer) && state != c) {
				f_2 event = state.compareTo(c) < 0 ? f_2.upFrom(state) : f_2.downFrom(state);
				if (event == null) {
					break;
				}
				state = event.target();
				observers.put(observer, state);
				observer.a(owner, event);
			}
		}
	}
}
