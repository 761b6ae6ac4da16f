/*
 * Describes a page's content as six strings (address, title, summary, image address, caption and
 * footer) and five ints (index, two widths, line count and word count). After the first two
 * strings the types alternate string, int, and both methods follow that exact pattern. Any
 * inserted field must be added at the same position in readExternal and writeExternal.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PageContentAmf extends ModelAmf implements Externalizable {
	
	public String url;
	public String title;
	public int pageIndex;
	public String summary;
	public int width;
	public String imageUrl;
	public int imageWidth;
	public String caption;
	public int lineCount;
	public String footer;
	public int wordCount;
	
	public PageContentAmf() {
	}
	
	/**
	 * Casting null to String succeeds, so a string slot holding null comes back as null rather
	 * than failing the cast.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		url = (String)in.readObject();
		title = (String)in.readObject();
		pageIndex = in.readInt();
		summary = (String)in.readObject();
		width = in.readInt();
		imageUrl = (String)in.readObject();
		imageWidth = in.readInt();
		caption = (String)in.readObject();
		lineCount = in.readInt();
		footer = (String)in.readObject();
		wordCount = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(url);
		out.writeObject(title);
		out.writeInt(pageIndex);
		out.writeObject(summary);
		out.writeInt(width);
		out.writeObject(imageUrl);
		out.writeInt(imageWidth);
		out.writeObject(caption);
		out.writeInt(lineCount);
		out.writeObject(footer);
		out.writeInt(wordCount);
	}

}
