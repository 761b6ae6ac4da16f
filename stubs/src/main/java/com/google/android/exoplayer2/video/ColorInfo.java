// Stand-in for ExoPlayer's com.google.android.exoplayer2.video.ColorInfo: a video's color space,
// range and transfer, with its optional HDR static info, read from and written to a Parcel.
package com.google.android.exoplayer2.video;

import android.os.Parcel;
import android.os.Parcelable;

import trash.node.ParcelCreator;

public final class ColorInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(2);

	public final int colorSpace;
	public final int colorRange;
	public final int colorTransfer;
	public final byte[] hdrStaticInfo;

	public ColorInfo(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo) {
		this.colorSpace = colorSpace;
		this.colorRange = colorRange;
		this.colorTransfer = colorTransfer;
		this.hdrStaticInfo = hdrStaticInfo;
	}

	public ColorInfo(Parcel in) {
		colorSpace = in.readInt();
		colorRange = in.readInt();
		colorTransfer = in.readInt();
		hdrStaticInfo = in.readInt() != 0 ? in.createByteArray() : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(colorSpace);
		out.writeInt(colorRange);
		out.writeInt(colorTransfer);
		out.writeInt(hdrStaticInfo != null ? 1 : 0);
		if (hdrStaticInfo != null) {
			out.writeByteArray(hdrStaticInfo);
		}
	}
}
