/*
 * Holds one import folder's ids, a ratio, a file count and a raw byte payload, written and read
 * field by field in one fixed order.
 */
package com.lansano.api.amf.importer;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ImportFolderAmf extends ModelAmf implements Externalizable {

  public int folderId;
  public int parentId;
  public double ratio;
  public int fileCount;
  public byte[] data;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    folderId = in.readInt();
    parentId = in.readInt();
    ratio = in.readDouble();
    fileCount = in.readInt();
    // The byte array travels as a single object, so a null payload comes back as null rather than
    // as an empty array.
    data = (byte[]) in.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(folderId);
    out.writeInt(parentId);
    out.writeDouble(ratio);
    out.writeInt(fileCount);
    out.writeObject(data);
  }
}
