// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.emsg.EventMessage.
package com.google.android.exoplayer2.metadata.emsg;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's, this stub is not Parcelable.
 */
public class EventMessage {
	public final String schemeIdUri;
	public final String value;
	public final long durationMs;
	public final long id;
	public final byte[] messageData;

	public EventMessage(Parcel in) {
		schemeIdUri = in.readString();
		value = in.readString();
		durationMs = in.readLong();
		id = in.readLong();
		messageData = in.createByteArray();
	}
}
