/*
 * Carries one archived pearl entry across the AMF boundary as a flat record: a type code, a score,
 * a label, and a start and end page. readExternal and writeExternal walk the five fields in the
 * same fixed order, and that shared order is the entire wire contract.
 */
package com.lansano.api.amf.content;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PearlArchiveAmf extends ModelAmf implements Externalizable {

	public int pearlType;
	public double score;
	public String label;
	public int startPage;
	public int endPage;

	/**
	 * Externalizable deserialization creates the object through this public no-argument
	 * constructor and then calls readExternal on it.
	 */
	public PearlArchiveAmf() {

	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.pearlType = in.readInt();
		this.score = in.readDouble();
		this.label = (String) in.readObject();
		this.startPage = in.readInt();
		this.endPage = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.pearlType);
		out.writeDouble(this.score);
		out.writeObject(this.label);
		out.writeInt(this.startPage);
		out.writeInt(this.endPage);
	}

}
