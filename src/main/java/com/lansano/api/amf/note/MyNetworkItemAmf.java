/*
 * Describes one network item: identity and profile data, counters, a pearl with its tags, and
 * nested notification and novelty records. readExternal fills the wire fields in a fixed order and
 * then copies the pearl reference into three extra fields. writeExternal emits only the wire
 * fields, in the same order. Fields outside that order keep their Java defaults after a read and
 * are never written.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.PearlAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * No constructor is declared, so Java supplies the public no-argument constructor that
 * Externalizable deserialization needs. Declaring any other constructor would remove it.
 */
public final class MyNetworkItemAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public String formattedTitle;
	public int user;
	public String v;
	public int privateMessageId;
	public int selectedNoteId;
	// The pearl, read by the app under these names too; readExternal sets them.
	public PearlAmf treeRef;
	public PearlAmf tree;
	public PearlAmf k;

	public int networkId;
	public String name;
	public int level;
	public int count;
	public double score;
	public byte[] avatarBytes;
	public String nickname;
	public String profileUrl;
	public PearlAmf pearl;
	public int rank;
	public ArrayList tags;
	public int followerCount;
	public int followingCount;
	public int pearlCount;
	public int noteCount;
	public NotifAmf notif;
	public NoveltyAmf novelty;
	public String statusText;
	public int status;
	public String summary;

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.networkId = in.readInt();
		this.name = (String) in.readObject();
		this.level = in.readInt();
		this.count = in.readInt();
		this.score = in.readDouble();
		// avatarBytes is a whole object slot cast to byte[], so a string or any other object in
		// that slot throws ClassCastException.
		this.avatarBytes = (byte[]) in.readObject();
		this.nickname = (String) in.readObject();
		this.profileUrl = (String) in.readObject();
		this.pearl = (PearlAmf) in.readObject();
		// All three fields end up holding the same PearlAmf instance as pearl, so a change made
		// through one is visible through the others. writeExternal sends only pearl, so
		// reassigning one of these three fields alone changes nothing in the output.
		this.treeRef = this.tree = this.k = this.pearl;
		this.rank = in.readInt();
		// Tags are kept as an ArrayList in Java via ModelAmf.toArrayList, and writeExternal sends
		// the value ModelAmf.toArray returns for the same list, keeping the two directions
		// symmetric.
		this.tags = ModelAmf.toArrayList(in.readObject());
		this.followerCount = in.readInt();
		this.followingCount = in.readInt();
		this.pearlCount = in.readInt();
		this.noteCount = in.readInt();
		this.notif = (NotifAmf) in.readObject();
		this.novelty = (NoveltyAmf) in.readObject();
		this.statusText = (String) in.readObject();
		this.status = in.readInt();
		this.summary = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.networkId);
		out.writeObject(this.name);
		out.writeInt(this.level);
		out.writeInt(this.count);
		out.writeDouble(this.score);
		out.writeObject(this.avatarBytes);
		out.writeObject(this.nickname);
		out.writeObject(this.profileUrl);
		out.writeObject(this.pearl);
		out.writeInt(this.rank);
		out.writeObject(ModelAmf.toArray(this.tags));
		out.writeInt(this.followerCount);
		out.writeInt(this.followingCount);
		out.writeInt(this.pearlCount);
		out.writeInt(this.noteCount);
		out.writeObject(this.notif);
		out.writeObject(this.novelty);
		out.writeObject(this.statusText);
		out.writeInt(this.status);
		out.writeObject(this.summary);
	}

}
