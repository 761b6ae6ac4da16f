// Stand-in for ExoPlayer's com.google.android.exoplayer2.Format (obfuscated members: c id, d
// bitrate, h sample MIME type, z selection flags, A language, B accessibility channel; c(offset,
// type), d(id, type) and e(...) the sample format factories).
package com.google.android.exoplayer2;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Format {
	public static final int NO_VALUE = -1;
	public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

	public final String c;
	public final int d;
	public final String h;
	public final int z;
	public final String A;
	public final int B;
	public final long subsampleOffsetUs;
	public final List<byte[]> initializationData;

	Format(String id, String sampleMimeType, int bitrate, int selectionFlags, String language,
			int accessibilityChannel, long subsampleOffsetUs, List<byte[]> initializationData) {
		c = id;
		h = sampleMimeType;
		d = bitrate;
		z = selectionFlags;
		A = language;
		B = accessibilityChannel;
		this.subsampleOffsetUs = subsampleOffsetUs;
		this.initializationData = initializationData == null ? Collections.emptyList() : initializationData;
	}

	/** Read in the order ExoPlayer writes a format; fields this app never reads are skipped. */
	public Format(Parcel in) {
		c = in.readString();
		in.readString(); // container MIME type
		h = in.readString();
		in.readString(); // codecs
		d = in.readInt();
		in.readInt(); // max input size
		in.readInt(); // width
		in.readInt(); // height
		in.readFloat(); // frame rate
		in.readInt(); // rotation
		in.readFloat(); // pixel aspect ratio
		if (in.readInt() != 0) {
			in.createByteArray(); // projection data
		}
		in.readInt(); // stereo mode
		in.readParcelable(Format.class.getClassLoader()); // color info
		in.readInt(); // channel count
		in.readInt(); // sample rate
		in.readInt(); // PCM encoding
		in.readInt(); // encoder delay
		in.readInt(); // encoder padding
		z = in.readInt();
		A = in.readString();
		B = in.readInt();
		subsampleOffsetUs = in.readLong();
		int size = in.readInt();
		ArrayList<byte[]> data = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			data.add(in.createByteArray());
		}
		initializationData = data;
	}

	/** createSampleFormat with a subsample offset. */
	public static Format c(long subsampleOffsetUs, String sampleMimeType) {
		return new Format(null, sampleMimeType, NO_VALUE, 0, null, NO_VALUE, subsampleOffsetUs, null);
	}

	/** createSampleFormat */
	public static Format d(String id, String sampleMimeType) {
		return new Format(id, sampleMimeType, NO_VALUE, 0, null, NO_VALUE, OFFSET_SAMPLE_RELATIVE, null);
	}

	/** createTextSampleFormat */
	public static Format e(String id, String sampleMimeType, int selectionFlags, String language,
			int accessibilityChannel, Object drmInitData, long subsampleOffsetUs, List<byte[]> initializationData) {
		return new Format(id, sampleMimeType, NO_VALUE, selectionFlags, language, accessibilityChannel,
				subsampleOffsetUs, initializationData);
	}

	@Override
	public String toString() {
		return "Format(" + c + ", " + h + ", " + d + ", " + A + ")";
	}
}
