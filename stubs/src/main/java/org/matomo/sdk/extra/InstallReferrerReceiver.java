// Stand-in for Matomo's org.matomo.sdk.extra.InstallReferrerReceiver (analytics, not rebuilt):
// install referrers are not tracked.
package org.matomo.sdk.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
	/** The log tag. */
	public static final String a = "MATOMO:InstallReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
