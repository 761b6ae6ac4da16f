// Stand-in for androidx.savedstate.Recreator: on ON_CREATE it takes its restored bundle out of the
// owner's saved state registry and stops observing. No class is registered for recreation here.
package androidx.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.h_2;
import androidx.lifecycle.i_2;

import ui.button.TintHelderOwner;

public final class Recreator implements h_2 {
	private final TintHelderOwner owner;

	public Recreator(TintHelderOwner owner) {
		this.owner = owner;
	}

	@Override
	public void a(i_2 source, Lifecycle.Event event) {
		if (event != Lifecycle.Event.ON_CREATE) {
			throw new AssertionError("Next event must be ON_CREATE");
		}
		source.j().b(this);
		owner.getTintHelper().consumeRestoredStateForKey("androidx.savedstate.Restarter");
	}
}
