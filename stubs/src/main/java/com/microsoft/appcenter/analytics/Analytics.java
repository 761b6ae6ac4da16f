// Stand-in for App Center's com.microsoft.appcenter.analytics.Analytics (analytics, not rebuilt):
// events are only written to the log.
package com.microsoft.appcenter.analytics;

import android.util.Log;

import java.util.Map;

public class Analytics {
	private static Analytics instance;
	/** The current activity, while one is resumed. */
	public Object g;

	public static synchronized Analytics getInstance() {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	/** The preference key of the enabled state. */
	public String c() {
		return "enabled_Analytics";
	}

	/** post: runs the task at once. */
	public synchronized void l(Runnable task) {
		task.run();
	}

	public static void track(Object event, Map<String, String> properties) {
		Log.i("Analytics", event + " " + properties);
	}
}
