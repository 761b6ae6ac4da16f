/*
 * Describes a textbook by ids and version, its tree, page count, subject, publisher and
 * bibliographic data, exchanged in one fixed order by the two methods. Subject and publisher are
 * nested objects defined alongside, so their own field order is embedded in this class's wire
 * form.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TextbookAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public int logoDisplayIndex;
	
	public int id;

	public int version;

	public TreeAmf tree;

	public int pageCount;

	public TextbookSubjectAmf subject;

	public int edition;

	public String title;

	public int year;

	public TextbookPublisherAmf publisher;

	public int volume;

	public String isbn;

	public int status;
	
	/**
	 * The reads alternate ints and objects exactly as writeExternal emits them; a single mismatch
	 * shifts every later field.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		version = in.readInt();
		tree = (TreeAmf) in.readObject();
		pageCount = in.readInt();
		subject = (TextbookSubjectAmf) in.readObject();
		edition = in.readInt();
		title = (String) in.readObject();
		year = in.readInt();
		publisher = (TextbookPublisherAmf) in.readObject();
		volume = in.readInt();
		// isbn is handled as a String, so its text passes through unchanged rather than being
		// parsed as a number.
		isbn = (String) in.readObject();
		status = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeInt(version);
		out.writeObject(tree);
		out.writeInt(pageCount);
		out.writeObject(subject);
		out.writeInt(edition);
		out.writeObject(title);
		out.writeInt(year);
		out.writeObject(publisher);
		out.writeInt(volume);
		out.writeObject(isbn);
		out.writeInt(status);
	}
}
