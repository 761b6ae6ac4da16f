/*
 * Reports the outcome of an import as five integer counters and a message string. writeExternal
 * emits the counters and then the message, and readExternal consumes them in exactly that
 * sequence.
 */
package com.lansano.api.amf.importer;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ImportResultAmf extends ModelAmf implements Externalizable {

	public int createdCount;
	public int updatedCount;
	public int skippedCount;
	public int failedCount;
	public int totalCount;
	public String message;


	public ImportResultAmf() {

	}

	/**
	 * The five readInt calls are purely positional, so swapping two of them would silently swap
	 * counts such as updatedCount and skippedCount, because both are plain ints and the stream
	 * cannot tell them apart.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		createdCount = in.readInt();
		updatedCount = in.readInt();
		skippedCount = in.readInt();
		failedCount = in.readInt();
		totalCount = in.readInt();
		message = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(createdCount);
		out.writeInt(updatedCount);
		out.writeInt(skippedCount);
		out.writeInt(failedCount);
		out.writeInt(totalCount);
		out.writeObject(message);
	}
}
