// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.UrlLinkFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

public class UrlLinkFrame {
	public final String id;
	public final String description;
	public final String url;

	public UrlLinkFrame(Parcel in) {
		id = in.readString();
		description = in.readString();
		url = in.readString();
	}
}
