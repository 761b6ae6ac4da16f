/*
 * Snapshot of an import session: ids, progress, state code, counts, path and name, serialized by
 * hand. readExternal must consume exactly the sequence writeExternal produces, so fileTotal,
 * written last after the two strings, must stay last on both sides.
 */
package com.lansano.api.amf.importer;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ImportSessionAmf extends ModelAmf implements Externalizable {

  public int sessionId;
  public int folderId;
  public double progress;
  public int state;
  public int importedCount;
  public String path;
  public String name;
  public int fileTotal;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    sessionId = in.readInt();
    folderId = in.readInt();
    progress = in.readDouble();
    state = in.readInt();
    importedCount = in.readInt();
    // path and name are read as objects and cast, so either may arrive as null.
    path = (String) in.readObject();
    name = (String) in.readObject();
    fileTotal = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(sessionId);
    out.writeInt(folderId);
    out.writeDouble(progress);
    out.writeInt(state);
    out.writeInt(importedCount);
    out.writeObject(path);
    out.writeObject(name);
    out.writeInt(fileTotal);
  }
}
