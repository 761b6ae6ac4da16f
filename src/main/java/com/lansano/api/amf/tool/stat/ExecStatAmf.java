/*
 * Holds execution statistics for a named item as a name string followed by three ints: a run
 * count, a duration and a failure count.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ExecStatAmf extends ModelAmf implements Externalizable {

	public String name;

	public int executionCount;

	public int durationMs;

	public int failureCount;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		name = (String) in.readObject();
		executionCount = in.readInt();
		// The counts and the duration are 32-bit ints on this interface, so each value is limited
		// to Integer.MAX_VALUE.
		durationMs = in.readInt();
		failureCount = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(name);
		out.writeInt(executionCount);
		out.writeInt(durationMs);
		out.writeInt(failureCount);
	}
}
