/*
 * Represents a request within a team, linking a pearl, a sender and a recipient with ints for
 * type, dates, priority and flags, plus a double score and a comment. Both methods interleave
 * primitives and nested objects in one fixed order. The nested PearlAmf and UserAmf values go
 * through writeObject, so their own field order is embedded at their positions in this stream.
 */
package com.lansano.api.amf.team;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TeamRequestAmf extends ModelAmf implements Externalizable {

	public int requestId;

	public int teamId;

	public PearlAmf pearl;

	public int requestType;

	public int creationDate;

	public int expirationDate;

	public int responseDate;

	public int priority;

	public int flags;

	public UserAmf sender;

	/**
	 * The recipient travels both as a bare id and as a UserAmf object; the two are read
	 * independently and nothing here keeps them consistent.
	 */
	public int recipientId;

	public UserAmf recipient;

	public double score;

	public String comment;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		requestId = in.readInt();
		teamId = in.readInt();
		pearl = (PearlAmf) in.readObject();
		requestType = in.readInt();
		creationDate = in.readInt();
		expirationDate = in.readInt();
		responseDate = in.readInt();
		priority = in.readInt();
		flags = in.readInt();
		sender = (UserAmf) in.readObject();
		recipientId = in.readInt();
		recipient = (UserAmf) in.readObject();
		score = in.readDouble();
		comment = (String) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(requestId);
		out.writeInt(teamId);
		out.writeObject(pearl);
		out.writeInt(requestType);
		out.writeInt(creationDate);
		out.writeInt(expirationDate);
		out.writeInt(responseDate);
		out.writeInt(priority);
		out.writeInt(flags);
		out.writeObject(sender);
		out.writeInt(recipientId);
		out.writeObject(recipient);
		out.writeDouble(score);
		out.writeObject(comment);
	}
	
}
