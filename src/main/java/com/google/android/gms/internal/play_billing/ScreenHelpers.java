package com.google.android.gms.internal.play_billing;

import amf.service.AmfServiceClient;
import app.activity.BaseFragmentActivity;
import app.net.ResultCallback;

import androidx.fragment.app.q_2;

/**
 * The names some screens use for C_2's helpers.
 */
public final class ScreenHelpers {

	/** Whether the gateway's services can be reached: the network is up. */
	public static boolean isApiAvailable() {
		return C_2.H();
	}

	/** As C_2.c: adds fragment over the container, on the back stack under tag. */
	public static void showFragment(q_2 fragment, BaseFragmentActivity activity, int containerId, String tag) {
		C_2.c(fragment, activity, containerId, tag);
	}

	/** As C_2.D: a task that calls methodName on the gateway. */
	public static AmfServiceClient createCall(String methodName, ResultCallback callback, boolean keepConnection) {
		return C_2.D(methodName, callback, keepConnection);
	}
}
