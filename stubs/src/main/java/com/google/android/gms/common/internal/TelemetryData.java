// Stand-in for Play services' com.google.android.gms.common.internal.TelemetryData: a telemetry
// configuration version and the method invocations it reports.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TelemetryData implements Parcelable {
	public final int telemetryConfigVersion;
	public final List methodInvocations;

	public TelemetryData(int telemetryConfigVersion, List methodInvocations) {
		this.telemetryConfigVersion = telemetryConfigVersion;
		this.methodInvocations = methodInvocations;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(telemetryConfigVersion);
		out.writeList(methodInvocations);
	}
}
