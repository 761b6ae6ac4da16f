package notifications;

import android.os.Handler;

import amf.service.AmfBridge;

import app.background.BaseTask;
import app.core.CacheHolder;
import app.result.TeamRequestManager;

import events.EventBus;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the notification state shared with NotificationsCallback and PollingScheduler. Those
 * classes read and write the fields directly.
 */
public final class NotificationsManager extends EventBus{
	public final PollingScheduler pollingScheduler;
	public List activities = null;
	public boolean hasMoreActivities = true;
	public boolean initialized;
	public double lastValue;
	public boolean hasNewActivities;
	public boolean active;
	public String statusText;
	public int activityCount;
	public final TeamRequestManager pendingNotifications = new TeamRequestManager();
	public final AmfBridge amfBridge = CacheHolder.instance.contentCache;

	public BaseTask listener;
	public Date lastUpdate;
	public HashSet seenIds;
	// paging position sent with the next my-network page request
	public Object cursor;
	// set once the server confirmed that polling notifications are muted
	public boolean muted;
	
	private static final int POLLING_MIN_DELAY_SEC = 3;

	public NotificationsManager() {
		super(null);

		// The initial interval is 3 seconds (3 * 1000 = 3000 ms). running is not set here, so
		// nothing is posted until polling is switched on.
		PollingScheduler pollingScheduler = new PollingScheduler();
		pollingScheduler.updateIntervalMillis = POLLING_MIN_DELAY_SEC * 1000L;
		pollingScheduler.scheduled = false;
		// new Handler() binds to the Looper of the constructing thread, so the manager must be
		// created on a thread that has one.
		pollingScheduler.handler = new Handler();
		pollingScheduler.setUpdateInterval(pollingScheduler.updateIntervalMillis);
		pollingScheduler.owner = this;

		this.pollingScheduler = pollingScheduler;
		active = true;
		statusText = null;
		lastValue = 0;
	}

}
