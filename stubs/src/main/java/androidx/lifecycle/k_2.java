// Stand-in for androidx.lifecycle.LifecycleRegistry (obfuscated name): keeps the owner's state and
// moves each observer through it one event at a time.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class k_2 {
	public final i_2 owner;
	/** The current state. */
	public Lifecycle.State c = Lifecycle.State.INITIALIZED;
	private final LinkedHashMap<h_2, Lifecycle.State> observers = new LinkedHashMap<>();

	public k_2(i_2 owner) {
		this.owner = owner;
	}

	/** addObserver: the observer is brought up to the current state at once. */
	public void a(h_2 observer) {
		if (observers.containsKey(observer)) {
			return;
		}
		observers.put(observer, c == Lifecycle.State.DESTROYED ? Lifecycle.State.DESTROYED : Lifecycle.State.INITIALIZED);
		sync();
	}

	/** removeObserver */
	public void b(h_2 observer) {
		observers.remove(observer);
	}

	/** handleLifecycleEvent */
	public void d(Lifecycle.Event event) {
		e(event.getTargetState());
	}

	/** setCurrentState */
	public void e(Lifecycle.State state) {
		if (c == state) {
			return;
		}
		if (c == Lifecycle.State.INITIALIZED && state == Lifecycle.State.DESTROYED) {
			throw new IllegalStateException("no event down from INITIALIZED");
		}
		c = state;
		sync();
	}

	/** markState(CREATED), used when an owner is stopped. */
	public void g() {
		e(Lifecycle.State.CREATED);
	}

	private void sync() {
		// Observers added or removed while events go out are seen on the next pass.
		for (Map.Entry<h_2, Lifecycle.State> entry : new ArrayList<>(observers.entrySet())) {
			h_2 observer = entry.getKey();
			Lifecycle.State state = entry.getValue();
			while (observers.containsKey(observer) && state != c) {
				Lifecycle.Event event = state.compareTo(c) < 0 ? Lifecycle.Event.upFrom(state) : Lifecycle.Event.downFrom(state);
				if (event == null) {
					break;
				}
				state = event.getTargetState();
				observers.put(observer, state);
				observer.a(owner, event);
			}
		}
	}
}
