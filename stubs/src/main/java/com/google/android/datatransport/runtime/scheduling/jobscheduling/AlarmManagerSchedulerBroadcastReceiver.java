// Stand-in for the Google datatransport runtime's AlarmManagerSchedulerBroadcastReceiver
// (telemetry upload, not rebuilt): its alarms upload nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
	public static int a;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
