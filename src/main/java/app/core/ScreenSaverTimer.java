/*
 * Defers a screen saver task. Each received event pushes the pending DispatchRunnable back, so it
 * runs only 300000 ms after the last accepted reset.
 */
package app.core;

import android.os.Handler;

import app.database.PearlUtils;
import app.runnable.DispatchRunnable;
import events.Event;
import events.Listener;

import java.util.Date;

public final class ScreenSaverTimer implements Listener {

	public boolean active;
	public Handler handler;
	public DispatchRunnable pendingTask;
	public long lastResetTime;

	@Override
	public void onEvent(Event event) {
		delayScreenSaver();
	}

	// Reposts the screen saver task, at most once every 10 seconds
	public void delayScreenSaver() {
		Handler handler = this.handler;
		PearlUtils.toLogString("delayScreenSaver");
		long newTime = new Date().getTime();
		// Math.abs also accepts a clock that moved backwards. Because lastResetTime starts at 0,
		// the first call always reposts.
		if (Math.abs(newTime - lastResetTime) > 10000) {
			handler.removeCallbacks(pendingTask);
			
			DispatchRunnable task = new DispatchRunnable(this, 12);
			pendingTask = task;
			lastResetTime = newTime;
			
			handler.postDelayed(task, 300000);

		}
	}

}
