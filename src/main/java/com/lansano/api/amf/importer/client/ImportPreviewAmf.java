/*
 * Summarizes an import source before it is imported: its name and address, its file count and
 * type, its page and bookmark totals, its folder and depth, its author and description, and its
 * link and tag counts. writeExternal interleaves the six strings and six ints in one fixed
 * sequence, and readExternal mirrors it. The stream carries no field names to fall back on.
 */
package com.lansano.api.amf.importer.client;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Wrapper AMF pour transport de l'aperçu d'import
 */
public final class ImportPreviewAmf extends ModelAmf implements Externalizable {

	public String sourceName;
	public String sourceUrl;
	public int fileCount;
	public String fileType;
	public int pageTotal;
	public int bookmarkCount;
	public String folderName;
	public int depth;
	public String authorName;
	public String description;
	public int linkCount;
	public int tagCount;

	public ImportPreviewAmf() {

	}

	/**
	 * Each String cast throws ClassCastException if the peer wrote a non-string object in that
	 * slot, which is what happens when the two sides disagree on the field order.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.sourceName = (String) in.readObject();
		this.sourceUrl = (String) in.readObject();
		this.fileCount = in.readInt();
		this.fileType = (String) in.readObject();
		this.pageTotal = in.readInt();
		this.bookmarkCount = in.readInt();
		this.folderName = (String) in.readObject();
		this.depth = in.readInt();
		this.authorName = (String) in.readObject();
		this.description = (String) in.readObject();
		this.linkCount = in.readInt();
		this.tagCount = in.readInt();
	}

	/**
	 * Any field added here must be read at the same position in readExternal, or every field after
	 * it shifts by one slot.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(this.sourceName);
		out.writeObject(this.sourceUrl);
		out.writeInt(this.fileCount);
		out.writeObject(this.fileType);
		out.writeInt(this.pageTotal);
		out.writeInt(this.bookmarkCount);
		out.writeObject(this.folderName);
		out.writeInt(this.depth);
		out.writeObject(this.authorName);
		out.writeObject(this.description);
		out.writeInt(this.linkCount);
		out.writeInt(this.tagCount);
	}
}
