// Stand-in for Play services' com.google.android.gms.common.internal.MethodInvocation: one timed
// API call for telemetry, written as a safe parcel (fields 1 to 9).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public final class MethodInvocation implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(8);

	public final int methodKey;
	public final int resultStatusCode;
	public final int connectionResultStatusCode;
	public final long startTimeMillis;
	public final long endTimeMillis;
	public final String callingModuleId;
	public final String callingEntryPoint;
	public final int serviceId;
	public final int latencyMillis;

	public MethodInvocation(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis,
			long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
		this.methodKey = methodKey;
		this.resultStatusCode = resultStatusCode;
		this.connectionResultStatusCode = connectionResultStatusCode;
		this.startTimeMillis = startTimeMillis;
		this.endTimeMillis = endTimeMillis;
		this.callingModuleId = callingModuleId;
		this.callingEntryPoint = callingEntryPoint;
		this.serviceId = serviceId;
		this.latencyMillis = latencyMillis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeTwoInts(out, 1, 4);
		out.writeInt(methodKey);
		ViewUtils.writeTwoInts(out, 2, 4);
		out.writeInt(resultStatusCode);
		ViewUtils.writeTwoInts(out, 3, 4);
		out.writeInt(connectionResultStatusCode);
		ViewUtils.writeTwoInts(out, 4, 8);
		out.writeLong(startTimeMillis);
		ViewUtils.writeTwoInts(out, 5, 8);
		out.writeLong(endTimeMillis);
		ViewUtils.writeStringField(out, 6, callingModuleId);
		ViewUtils.writeStringField(out, 7, callingEntryPoint);
		ViewUtils.writeTwoInts(out, 8, 4);
		out.writeInt(serviceId);
		ViewUtils.writeTwoInts(out, 9, 4);
		out.writeInt(latencyMillis);
		ViewUtils.endParcelField(out, start);
	}
}
