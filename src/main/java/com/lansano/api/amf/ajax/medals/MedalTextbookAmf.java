package com.lansano.api.amf.ajax.medals;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * These classes provide Amf serializable object to translate to "Java world".
 */
public final class MedalTextbookAmf extends ModelAmf implements Externalizable {

	// Read by the app under these names; not in the wire format, so never filled by the gateway.
	public int applicable;
	public String description;
	public int editedCount;
	public int validatedCount;

	public String title;
	public String author;
	public String isbn;
	public int pageCount;
	public int chapterCount;
	public int exerciseCount;

	@Override
	public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		title = (String) input.readObject();
		author = (String) input.readObject();
		isbn = (String) input.readObject();
		pageCount = input.readInt();
		chapterCount = input.readInt();
		exerciseCount = input.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(title);
		output.writeObject(author);
		output.writeObject(isbn);
		output.writeInt(pageCount);
		output.writeInt(chapterCount);
		output.writeInt(exerciseCount);
	}
}
