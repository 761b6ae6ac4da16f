/*
 * Models a pearl: its id and version, owning and parent trees, position and size, link and image
 * URLs, a title, counters, a status, coordinates, a section and ordering values. Both methods walk
 * one long fixed order that differs from the declaration order, so the declarations are no guide
 * to the wire layout. readExternal also aliases the decoded tree into two extra fields.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.url.UrlAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PearlAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public int localId;
	public int right;
	public int position;
	public int index;
	public int treeId;
	public int contentType;
	public int contentState;
	public double lastUpdate;
	public byte[] customThumbnail;
	public String payload;
	public int refTreeId;
	// The tree, read by the app under these names too; readExternal sets them.
	public TreeAmf info;
	public TreeAmf i;

	public double altitude;

	public int ownerId;

	public int spaceId;

	public int typeId;

	public int visibility;

	public int accessLevel;

	public SectionAmf section;

	public String description;

	public int sortOrder;

	public int revision;

	public int pageIndex;

	public int rank;

	public UrlAmf imageUrl;

	public int ordinal;

	public int id;

	public int version;

	public TreeAmf tree;

	public int left;

	public int top;

	public int depth;

	public TreeAmf parentTree;

	public int width;

	public int height;

	public UrlAmf url;

	public String title;

	public double rating;

	public int created;

	public int modified;

	public byte[] thumbnail;

	public int flags;

	public int viewCount;

	public int commentCount;

	public int shareCount;

	public int likeCount;

	public int favoriteCount;

	public int status;

	public double latitude;

	public double longitude;

	/**
	 * The trailing group from altitude to ordinal follows latitude and longitude on the wire, even
	 * though those fields are declared near the top of the class.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		version = in.readInt();
		tree = (TreeAmf) in.readObject();
		// The chained assignment makes info, i and tree one reference, so assigning a new tree
		// later does not update the other two.
		info = i = tree;
		left = in.readInt();
		top = in.readInt();
		depth = in.readInt();
		parentTree = (TreeAmf) in.readObject();
		width = in.readInt();
		height = in.readInt();
		url = (UrlAmf) in.readObject();
		title = (String) in.readObject();
		// rating is a double among ints, so its readDouble must pair with writeDouble at the same
		// position.
		rating = in.readDouble();
		created = in.readInt();
		modified = in.readInt();
		// thumbnail travels as one byte array object; a null array reads back as null.
		thumbnail = (byte[]) in.readObject();
		flags = in.readInt();
		viewCount = in.readInt();
		commentCount = in.readInt();
		shareCount = in.readInt();
		likeCount = in.readInt();
		favoriteCount = in.readInt();
		status = in.readInt();
		// latitude, longitude and altitude are three consecutive doubles. Because all three share
		// one type, reordering any of them would swap coordinates silently rather than fail.
		latitude = in.readDouble();
		longitude = in.readDouble();
		altitude = in.readDouble();
		ownerId = in.readInt();
		spaceId = in.readInt();
		typeId = in.readInt();
		visibility = in.readInt();
		accessLevel = in.readInt();
		section = (SectionAmf) in.readObject();
		description = (String) in.readObject();
		sortOrder = in.readInt();
		revision = in.readInt();
		pageIndex = in.readInt();
		rank = in.readInt();
		imageUrl = (UrlAmf) in.readObject();
		ordinal = in.readInt();
	}

	/**
	 * writeExternal sends tree and not info or i, so changes made only through the aliases are not
	 * written out.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeInt(version);
		out.writeObject(tree);
		out.writeInt(left);
		out.writeInt(top);
		out.writeInt(depth);
		out.writeObject(parentTree);
		out.writeInt(width);
		out.writeInt(height);
		out.writeObject(url);
		out.writeObject(title);
		out.writeDouble(rating);
		out.writeInt(created);
		out.writeInt(modified);
		out.writeObject(thumbnail);
		out.writeInt(flags);
		out.writeInt(viewCount);
		out.writeInt(commentCount);
		out.writeInt(shareCount);
		out.writeInt(likeCount);
		out.writeInt(favoriteCount);
		out.writeInt(status);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeDouble(altitude);
		out.writeInt(ownerId);
		out.writeInt(spaceId);
		out.writeInt(typeId);
		out.writeInt(visibility);
		out.writeInt(accessLevel);
		out.writeObject(section);
		out.writeObject(description);
		out.writeInt(sortOrder);
		out.writeInt(revision);
		out.writeInt(pageIndex);
		out.writeInt(rank);
		out.writeObject(imageUrl);
		out.writeInt(ordinal);
	}

}
