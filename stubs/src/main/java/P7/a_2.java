// Stand-in for Matomo (obfuscated P7.a_2): one instance per application (e.m), with the
// application context (b) and Matomo's preferences (c). Analytics are not rebuilt.
package P7;

import android.content.Context;
import android.content.SharedPreferences;

public final class a_2 {
	public static final Factory e = new Factory();

	public final Context b;
	public final SharedPreferences c;

	a_2(Context context) {
		this.b = context;
		this.c = context.getSharedPreferences("org.matomo.sdk", Context.MODE_PRIVATE);
	}

	/** Makes the one instance. */
	public static final class Factory {
		private a_2 instance;

		public synchronized a_2 m(Context context) {
			if (instance == null) {
				instance = new a_2(context.getApplicationContext());
			}
			return instance;
		}
	}
}
