// Stand-in for Microsoft App Center's com.microsoft.appcenter.AppCenter (analytics and crash
// reporting, not rebuilt): it only remembers whether it was started and enabled, and the user id.
// Nothing is sent anywhere.
package appcenter;

import android.app.Application;

public final class AppCenterManager {
	private static AppCenterManager instance;

	// Runs App Center's jobs; here each job runs at once, on the calling thread.
	public final JobHandler handler = new JobHandler();
	private boolean configured;
	public boolean enabled;
	public String userId;

	public static synchronized AppCenterManager getInstance() {
		if (instance == null) {
			instance = new AppCenterManager();
		}
		return instance;
	}

	public synchronized void start(Application application, String appSecret, Class[] services) {
		configured = true;
		enabled = true;
	}

	public synchronized boolean isConfigured() {
		return configured;
	}

	public static void setEnabled(boolean enabled) {
		getInstance().enabled = enabled;
	}

	public static void setUserId(String userId) {
		getInstance().userId = userId;
	}

	public final class JobHandler {
		/** Runs job when App Center is enabled, else disabledJob. */
		public void post(Runnable job, Runnable disabledJob) {
			if (enabled) {
				job.run();
			} else {
				disabledJob.run();
			}
		}
	}
}
