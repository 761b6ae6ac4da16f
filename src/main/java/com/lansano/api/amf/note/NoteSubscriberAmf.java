/*
 * Links a subscriber to a note with a subscription type and a notify mode, sent as four ints that
 * are written and read in the same order.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class NoteSubscriberAmf extends ModelAmf implements Externalizable {

	public int subscriberId;
	public int noteId;
	public int subscriptionType;
	public int notifyMode;
	
	public NoteSubscriberAmf() {
	}
	
	/**
	 * Only readInt is used here, so IOException is the only checked exception that can occur.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		this.subscriberId = in.readInt();
		this.noteId = in.readInt();
		this.subscriptionType = in.readInt();
		this.notifyMode = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.subscriberId);
		out.writeInt(this.noteId);
		out.writeInt(subscriptionType);
		out.writeInt(notifyMode);
	}

}
