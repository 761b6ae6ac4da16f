/*
 * Carries one private message between a sender and a recipient, each sent as a UserAmf followed by
 * its int id, plus an attached pearl, the text, a start and end time as doubles, a read flag and a
 * priority. Both methods walk these twelve fields in the same order.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PrivateMsgAmf extends ModelAmf implements Externalizable {

	public int messageId;
	public int messageType;
	public UserAmf sender;
	public int senderId;
	public UserAmf recipient;
	public int recipientId;
	public PearlAmf pearl;
	public String text;
	public double startTime;
	public double endTime;
	public int readFlag;
	public int priority;
	
	public PrivateMsgAmf() {
		
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.messageId = in.readInt();
		this.messageType = in.readInt();
		this.sender = (UserAmf)in.readObject();
		this.senderId = in.readInt();
		this.recipient = (UserAmf)in.readObject();
		this.recipientId = in.readInt();
		this.pearl = (PearlAmf)in.readObject();
		this.text = (String)in.readObject();
		// startTime and endTime are read as two consecutive doubles. Swapping them would go
		// unnoticed by the stream because both slots have the same type.
		this.startTime = in.readDouble();
		this.endTime = in.readDouble();
		this.readFlag = in.readInt();
		this.priority = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.messageId);
		out.writeInt(this.messageType);
		out.writeObject(this.sender);
		out.writeInt(this.senderId);
		out.writeObject(this.recipient);
		out.writeInt(this.recipientId);
		out.writeObject(this.pearl);
		out.writeObject(this.text);
		out.writeDouble(this.startTime);
		out.writeDouble(this.endTime);
		out.writeInt(this.readFlag);
		out.writeInt(this.priority);
	}
	

}
