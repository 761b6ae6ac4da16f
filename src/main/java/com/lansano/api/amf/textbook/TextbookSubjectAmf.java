/*
 * Describes a subject by an id, a level and a set of descriptive strings ending with a locale,
 * sent by both methods in one fixed order. Only id and level are ints; every other field goes
 * through readObject and a String cast.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TextbookSubjectAmf extends ModelAmf implements Externalizable {

	public int id;

	public String name;

	public int level;

	public String shortName;

	public String description;

	public String imageUrl;

	public String iconUrl;

	public String category;

	public String keywords;

	public String slug;
	
	public String locale;
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		name = (String) in.readObject();
		// On the wire, level sits between name and shortName rather than next to id, so an int
		// read placed elsewhere would misalign the strings that follow.
		level = in.readInt();
		shortName = (String) in.readObject();
		description = (String) in.readObject();
		imageUrl = (String) in.readObject();
		iconUrl = (String) in.readObject();
		category = (String) in.readObject();
		keywords = (String) in.readObject();
		slug = (String) in.readObject();
		locale = (String) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeObject(name);
		out.writeInt(level);
		out.writeObject(shortName);
		out.writeObject(description);
		out.writeObject(imageUrl);
		out.writeObject(iconUrl);
		out.writeObject(category);
		out.writeObject(keywords);
		out.writeObject(slug);
		out.writeObject(locale);
	}
}
