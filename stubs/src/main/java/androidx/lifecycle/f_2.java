// Stand-in for androidx.lifecycle.Lifecycle.Event (obfuscated name).
package androidx.lifecycle;

public enum f_2 {
	ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY;

	/** The state the owner is in after this event. */
	public g_2 target() {
		switch (this) {
			case ON_CREATE:
			case ON_STOP:
				return g_2.CREATED;
			case ON_START:
			case ON_PAUSE:
				return g_2.STARTED;
			case ON_RESUME:
				return g_2.RESUMED;
			case ON_DESTROY:
				return g_2.DESTROYED;
			default:
				throw new IllegalArgumentException(this + " has no target state");
		}
	}

	/** The event that moves up from the given state, or null. */
	public static f_2 upFrom(g_2 state) {
		switch (state) {
			case INITIALIZED:
				return ON_CREATE;
			case CREATED:
				return ON_START;
			case STARTED:
				return ON_RESUME;
			default:
				return null;
		}
	}

	/** The event that moves down from the given state, or null. */
	public static f_2 downFrom(g_2 state) {
		switch (state) {
			case CREATED:
				return ON_DESTROY;
			case STARTED:
				return ON_STOP;
			case RESUMED:
				return ON_PAUSE;
			default:
				return null;
		}
	}
}
