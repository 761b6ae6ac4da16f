// Stand-in for Play services' com.google.android.gms.common.internal.GetServiceRequest: a request
// for a service binder, under its obfuscated fields; ParcelCreator reads and writes it.
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import trash.node.ParcelCreator;

public class GetServiceRequest implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(12);
	/** No scopes and no features: the defaults of a request read without them. */
	public static final Scope[] q = new Scope[0];
	public static final Feature[] r = new Feature[0];

	public final int c;
	public final int d;
	public int e;
	public String f;
	public IBinder g;
	public Scope[] h;
	public Bundle i;
	public Account j;
	public Feature[] k;
	public Feature[] l;
	public final boolean m;
	public final int n;
	public boolean o;
	public final String p;

	public GetServiceRequest(int version, int minApkVersion, int clientVersion, String callingPackage, IBinder binder,
			Scope[] scopes, Bundle extras, Account account, Feature[] defaultFeatures, Feature[] apiFeatures,
			boolean requestingTelemetryConfiguration, int gmsCoreTelemetry, boolean requestingConnectionInfo, String attributionTag) {
		c = version;
		d = minApkVersion;
		e = clientVersion;
		f = callingPackage;
		g = binder;
		h = scopes == null ? q : scopes;
		i = extras == null ? new Bundle() : extras;
		j = account;
		k = defaultFeatures == null ? r : defaultFeatures;
		l = apiFeatures == null ? r : apiFeatures;
		m = requestingTelemetryConfiguration;
		n = gmsCoreTelemetry;
		o = requestingConnectionInfo;
		p = attributionTag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelCreator.writeRequest(this, out, flags);
	}
}
