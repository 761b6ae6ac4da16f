// Stand-in for Play services' com.google.android.gms.common.internal.ConnectionTelemetryConfiguration:
// one connection's telemetry settings over the root ones, written as a safe parcel (fields 1 to 6).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public final class ConnectionTelemetryConfiguration implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(11);

	public final RootTelemetryConfiguration root;
	public final boolean methodInvocationTelemetryEnabled;
	public final boolean methodTimingTelemetryEnabled;
	public final int[] methodInvocationMethodKeyAllowlist;
	public final int maxMethodInvocationsLogged;
	public final int[] methodInvocationMethodKeyDisallowlist;

	public ConnectionTelemetryConfiguration(RootTelemetryConfiguration root, boolean methodInvocationTelemetryEnabled,
			boolean methodTimingTelemetryEnabled, int[] allowlist, int maxMethodInvocationsLogged, int[] disallowlist) {
		this.root = root;
		this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
		this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
		this.methodInvocationMethodKeyAllowlist = allowlist;
		this.maxMethodInvocationsLogged = maxMethodInvocationsLogged;
		this.methodInvocationMethodKeyDisallowlist = disallowlist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeParcelableField(out, 1, root, flags);
		ViewUtils.writeTwoInts(out, 2, 4);
		out.writeInt(methodInvocationTelemetryEnabled ? 1 : 0);
		ViewUtils.writeTwoInts(out, 3, 4);
		out.writeInt(methodTimingTelemetryEnabled ? 1 : 0);
		writeIntArray(out, 4, methodInvocationMethodKeyAllowlist);
		ViewUtils.writeTwoInts(out, 5, 4);
		out.writeInt(maxMethodInvocationsLogged);
		writeIntArray(out, 6, methodInvocationMethodKeyDisallowlist);
		ViewUtils.endParcelField(out, start);
	}

	/** A null array writes no field. */
	private static void writeIntArray(Parcel out, int id, int[] values) {
		if (values != null) {
			int start = ViewUtils.beginParcelField(out, id);
			out.writeIntArray(values);
			ViewUtils.endParcelField(out, start);
		}
	}
}
