// Stand-in for androidx.activity.contextaware.ContextAwareHelper (androidx.activity): the context
// of an activity once it is available, and the listeners to tell when it is.
package contextaware;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextListeners {
	public final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
	// Set while the activity is created; null before and after.
	public Context context;
}
