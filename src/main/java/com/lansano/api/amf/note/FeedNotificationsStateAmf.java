/*
 * Holds a feed notification state as five times stored as doubles, plus an unread counter. The two
 * methods stream these six primitive values in the same order, with no object slots at all.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FeedNotificationsStateAmf extends ModelAmf implements Externalizable {

	public double lastSeenTime;
	public double lastNotifTime;
	public double lastFeedTime;
	public double lastCheckTime;
	public double lastUpdateTime;
	public int unreadCount;
	
	public FeedNotificationsStateAmf() {
		
	}
	
	/**
	 * The signature declares only IOException because every read here is primitive. Adding a field
	 * read through readObject would also require adding ClassNotFoundException to this signature.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		this.lastSeenTime = in.readDouble();
		this.lastNotifTime = in.readDouble();
		this.lastFeedTime = in.readDouble();
		this.lastCheckTime = in.readDouble();
		this.lastUpdateTime = in.readDouble();
		this.unreadCount = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeDouble(this.lastSeenTime);
		out.writeDouble(this.lastNotifTime);
		out.writeDouble(this.lastFeedTime);
		out.writeDouble(this.lastCheckTime);
		out.writeDouble(this.lastUpdateTime);
		out.writeInt(this.unreadCount);
	}


	

}
