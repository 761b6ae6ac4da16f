// Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DrmInitData: a scheme type and its
// scheme data entries, read from a parcel.
package com.google.android.exoplayer2.drm;

import android.os.Parcel;

import java.util.UUID;

public class DrmInitData {
	public static final class SchemeData {
		public final UUID uuid;
		public final String licenseServerUrl;
		public final String mimeType;
		public final byte[] data;

		SchemeData(Parcel in) {
			uuid = new UUID(in.readLong(), in.readLong());
			licenseServerUrl = in.readString();
			mimeType = in.readString();
			data = in.createByteArray();
		}
	}

	public final String schemeType;
	public final SchemeData[] schemeDatas;

	public DrmInitData(Parcel in) {
		schemeType = in.readString();
		int count = in.readInt();
		schemeDatas = new SchemeData[Math.max(count, 0)];
		for (int i = 0; i < schemeDatas.length; i++) {
			// Typed arrays mark each present entry with 1.
			schemeDatas[i] = in.readInt() != 0 ? new SchemeData(in) : null;
		}
	}
}
