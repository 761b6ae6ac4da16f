// Stand-in for App Center's com.microsoft.appcenter.crashes.Crashes (crash reporting, not rebuilt):
// it is never enabled, so nothing is sent; errors are only written to the log.
package com.microsoft.appcenter.crashes;

import android.util.Log;

import app.notification2.TaggedDispatcher;

import org.json.JSONException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class Crashes {
	/** The log channel: App Center is not started, so logs are dropped. */
	public static class Channel {
		public void f(Object log, String groupName, int flags) {
			Log.d("Crashes", "not sent to " + groupName + ": " + log);
		}

		public void enqueue(Object log, String groupName, int flags) {
			f(log, groupName, flags);
		}
	}

	public final Channel c_2 = new Channel();
	private static Crashes instance;
	/** Error reports waiting to be sent, by id. */
	public final LinkedHashMap f = new LinkedHashMap();
	/** The crashes listener. */
	public Object m;

	public static synchronized Crashes getInstance() {
		if (instance == null) {
			instance = new Crashes();
		}
		return instance;
	}

	/** isEnabled, as a completed future: always false. */
	public static TaggedDispatcher q() {
		// A completed future: the latch is open and the value is false.
		return new TaggedDispatcher(17, new CountDownLatch(0), Boolean.FALSE);
	}

	/** trackError */
	public static void v(Throwable error, Map properties) {
		Log.w("Crashes", "error not reported: " + properties, error);
	}

	/** saveUncaughtException */
	public void u(Thread thread, Object throwable) throws JSONException, IOException {
		Log.e("Crashes", "uncaught exception in " + thread + ": " + throwable);
	}

	/** post: runs the task at once. */
	public synchronized void l(Runnable task) {
		task.run();
	}
}
