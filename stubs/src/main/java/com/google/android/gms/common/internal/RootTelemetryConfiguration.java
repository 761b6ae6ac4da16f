// Stand-in for Play services' com.google.android.gms.common.internal.RootTelemetryConfiguration:
// whether method telemetry is on and how it is batched, written as a safe parcel (fields 1 to 5).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public final class RootTelemetryConfiguration implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(9);

	public final int version;
	public final boolean methodInvocationTelemetryEnabled;
	public final boolean methodTimingTelemetryEnabled;
	public final int batchPeriodMillis;
	public final int maxMethodInvocationsInBatch;

	public RootTelemetryConfiguration(int version, boolean methodInvocationTelemetryEnabled, boolean methodTimingTelemetryEnabled,
			int batchPeriodMillis, int maxMethodInvocationsInBatch) {
		this.version = version;
		this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
		this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
		this.batchPeriodMillis = batchPeriodMillis;
		this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeTwoInts(out, 1, 4);
		out.writeInt(version);
		ViewUtils.writeTwoInts(out, 2, 4);
		out.writeInt(methodInvocationTelemetryEnabled ? 1 : 0);
		ViewUtils.writeTwoInts(out, 3, 4);
		out.writeInt(methodTimingTelemetryEnabled ? 1 : 0);
		ViewUtils.writeTwoInts(out, 4, 4);
		out.writeInt(batchPeriodMillis);
		ViewUtils.writeTwoInts(out, 5, 4);
		out.writeInt(maxMethodInvocationsInBatch);
		ViewUtils.endParcelField(out, start);
	}
}
