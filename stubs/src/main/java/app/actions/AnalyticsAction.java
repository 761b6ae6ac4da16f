// Stand-in for the job of App Center's Analytics.trackEvent (the build moved it into the app's
// packages; analytics are not rebuilt): kind 6 tracks a named event for a user, which the
// Analytics stand-in only writes to the log.
package app.actions;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.Collections;

public final class AnalyticsAction implements Runnable {
	public final Analytics analytics;
	public final String userId;
	public final String eventName;
	public final int kind;

	public AnalyticsAction(Analytics analytics, String userId, String eventName, int kind) {
		this.analytics = analytics;
		this.userId = userId;
		this.eventName = eventName;
		this.kind = kind;
	}

	@Override
	public void run() {
		Analytics.track(eventName, Collections.singletonMap("userId", String.valueOf(userId)));
	}
}
