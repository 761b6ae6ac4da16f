// Stand-in for the crash reporting library's report store (crash reporting is not rebuilt): one
// per process, opened while reporting is on, closed when it is turned off. It stores nothing.
package reportstore;

import android.content.Context;

public class ReportStore {
	private static ReportStore instance;
	public final Context context;
	public boolean open;

	private ReportStore(Context context) {
		this.context = context;
	}

	public static synchronized ReportStore getInstance(Context context) {
		if (instance == null) {
			instance = new ReportStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}
}
