/*
 * Carries a notification as a flat record of ids, counters, paging and priority values, text
 * fields, a score, and two nested objects: a user and an association. writeExternal and
 * readExternal visit the eighteen fields in the same order. The only doubles, timestamp and score,
 * sit at the second and sixteenth positions.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class NotificationAmf extends ModelAmf implements Externalizable {

	public int kind;
	public double timestamp;
	public int sourceId;
	public int targetId;
	public int count;
	public String title;
	public int typeId;
	public String body;
	public int pageNumber;
	public int pageCount;
	public int priority;
	public int flags;
	public UserAmf user;
	public AssociationAmf association;
	public String linkUrl;
	public double score;
	public String caption;
	public int status;
	
	public NotificationAmf() {
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		kind = in.readInt();
		timestamp = in.readDouble();
		sourceId = in.readInt();
		targetId = in.readInt();
		count = in.readInt();
		title = (String)in.readObject();
		typeId = in.readInt();
		body = (String)in.readObject();
		pageNumber = in.readInt();
		pageCount = in.readInt();
		priority = in.readInt();
		flags = in.readInt();
		// user and association are adjacent object slots, so a one-slot shift would put a UserAmf
		// where an AssociationAmf is expected and fail the cast.
		user = (UserAmf)in.readObject();
		association = (AssociationAmf)in.readObject();
		linkUrl = (String)in.readObject();
		score = in.readDouble();
		caption = (String)in.readObject();
		status = in.readInt();
	}

	/**
	 * The order here must stay identical to readExternal. For example, moving score ahead of
	 * linkUrl would make the reader take a double where it expects the link string.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(kind);
		out.writeDouble(timestamp);
		out.writeInt(sourceId);
		out.writeInt(targetId);
		out.writeInt(count);
		out.writeObject(title);
		out.writeInt(typeId);
		out.writeObject(body);
		out.writeInt(pageNumber);
		out.writeInt(pageCount);
		out.writeInt(priority);
		out.writeInt(flags);
		out.writeObject(user);
		out.writeObject(association);
		out.writeObject(linkUrl);
		out.writeDouble(score);
		out.writeObject(caption);
		out.writeInt(status);
	}

}
