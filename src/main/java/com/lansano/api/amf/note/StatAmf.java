/*
 * Holds one statistic: a double value, label and unit strings, four int figures (minimum, maximum,
 * sample count and total) and a description. writeExternal and readExternal use the same order,
 * starting with the double.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class StatAmf extends ModelAmf implements Externalizable {

	public double value;
	public String label;
	public String unit;
	public int minimum;
	public int maximum;
	public int sampleCount;
	public int total;
	public String description;

	public StatAmf() {
	}

	/**
	 * The four ints minimum, maximum, sampleCount and total are purely positional. Nothing here
	 * checks that minimum does not exceed maximum or that the counts are non-negative.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.value = in.readDouble();
		this.label = (String) in.readObject();
		this.unit = (String) in.readObject();
		this.minimum = in.readInt();
		this.maximum = in.readInt();
		this.sampleCount = in.readInt();
		this.total = in.readInt();
		this.description = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeDouble(this.value);
		out.writeObject(this.label);
		out.writeObject(this.unit);
		out.writeInt(this.minimum);
		out.writeInt(this.maximum);
		out.writeInt(this.sampleCount);
		out.writeInt(this.total);
		out.writeObject(this.description);
	}

}
