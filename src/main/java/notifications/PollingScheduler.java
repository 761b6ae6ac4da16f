/*
 * Keeps the polling state of one NotificationsManager and posts a single delayed poll task on its
 * Handler. setUpdateInterval stops polling on zero or less and otherwise stores the interval, with
 * a floor of one second. schedule sets the interval first and then posts only while running, with
 * a positive interval and no poll pending.
 */
package notifications;

import android.os.Handler;

import app.actions.DispatchTask;
import app.database.PearlUtils;

public final class PollingScheduler {
    public Handler handler;
    public boolean running;
    public long updateIntervalMillis;
    public boolean scheduled;
    public Runnable pollTask;
    public NotificationsManager owner;

    public void schedule(long intervalConstraintMs) {
        setUpdateInterval(intervalConstraintMs);
        // scheduled stays true after posting, so further calls do nothing until it is cleared. For
        // example, while running and idle, schedule(500) clamps to 1000 ms and posts one task.
        if (running && updateIntervalMillis > 0 && !scheduled) {
            scheduled = true;
            PearlUtils.toLogString("schedulePolling");
            // Removing the old task first keeps at most one poll queued on the handler.
            handler.removeCallbacks(pollTask);
            pollTask = new DispatchTask(this, 7);
            handler.postDelayed(pollTask, updateIntervalMillis);
        }
    }

    public void setUpdateInterval(long interval_constraint_ms) {
        // Zero or a negative value stops polling and clears both running and scheduled.
        if (interval_constraint_ms <= 0) {
            updateIntervalMillis = 0;
            if (running) {
                PearlUtils.toLogString("Stopping notifications real time polling");
                running = false;
                scheduled = false;
            }
            return;
        }
        if (interval_constraint_ms < 1000) {
            interval_constraint_ms = 1000;
        }
        PearlUtils.toLogString("setUpdateInterval", interval_constraint_ms);
        updateIntervalMillis = interval_constraint_ms;
    }

}
