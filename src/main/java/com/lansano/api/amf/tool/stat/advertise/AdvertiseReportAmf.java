/*
 * Carries a set of advertising report figures through an Externalizable stream. writeExternal
 * emits nine primitive values in a fixed order and readExternal reads them back in that same
 * order, so the two methods must change together.
 */
package com.lansano.api.amf.tool.stat.advertise;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class AdvertiseReportAmf extends ModelAmf implements Externalizable {

	public int shownCount;
	public int clickCount;
	public int viewCount;
	public double clickRate;
	public int width;
	public int height;
	public int startIndex;
	public int endIndex;
	public double costRate;

	/**
	 * Reads seven ints and two doubles with no field names or tags in the stream, so the order
	 * here must match writeExternal exactly or every later value shifts.
	 */
	public void readExternal(ObjectInput in) throws IOException  {
		shownCount = in.readInt();
		clickCount = in.readInt();
		viewCount = in.readInt();
		clickRate = in.readDouble();
		width = in.readInt();
		height = in.readInt();
		startIndex = in.readInt();
		endIndex = in.readInt();
		costRate = in.readDouble();

	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.shownCount);
		out.writeInt(this.clickCount);
		out.writeInt(this.viewCount);
		out.writeDouble(this.clickRate);
		out.writeInt(this.width);
		out.writeInt(this.height);
		out.writeInt(this.startIndex);
		out.writeInt(this.endIndex);
		out.writeDouble(this.costRate);
	}

}
