/*
 * Reports the outcome of a job as an id, an output path, an int status and a message. The int sits
 * between strings on the wire, so reordering either method alone would make readInt consume object
 * data.
 */
package com.lansano.api.amf.spirit.postprocess.controller;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpiritPostProcessingResultAmf extends ModelAmf implements Externalizable {

    public String jobId;

    public String outputPath;

    public int status;
    
    public String message;
    
	/**
	 * Each String cast throws ClassCastException if the peer sent another type in that slot.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        jobId = (String)in.readObject();
        outputPath = (String)in.readObject();
        status = in.readInt();
        message = (String)in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(jobId);
        out.writeObject(outputPath);
        out.writeInt(status);
        out.writeObject(message);
	}

 }
