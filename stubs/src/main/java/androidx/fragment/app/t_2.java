// Stand-in for androidx.fragment.app.FragmentActivity.HostCallbacks (obfuscated name): the
// activity that hosts the fragments, and its fragment manager.
package androidx.fragment.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.activity.BaseFragmentActivity;

public class t_2 {
	/** The activity, its context, its fragment manager, and the host object (the activity). */
	public final BaseFragmentActivity d;
	public final Context e;
	public final G_2 f = new G_2();
	public final BaseFragmentActivity g;
	public final Handler h = new Handler(Looper.getMainLooper());

	public t_2(BaseFragmentActivity activity) {
		d = activity;
		e = activity;
		g = activity;
	}
}
