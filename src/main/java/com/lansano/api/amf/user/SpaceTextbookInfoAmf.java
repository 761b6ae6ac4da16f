/*
 * Carries textbook details for a space: nine values read and written in declaration order. They
 * are textbookId, gradeLevel, year, edition, the isbn string and four ints. readExternal assigns
 * only these nine fields, so the three declared above textbookId keep whatever values they already
 * hold.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpaceTextbookInfoAmf extends ModelAmf implements Externalizable {

  // Read by the app under these names; not in the wire format, so never filled by the gateway.
  public int associationId;
  public int status;
  public int treeId;

  public int textbookId;
  public int gradeLevel;
  public int year;
  public int edition;
  public String isbn;
  public int pageCount;
  public int chapterCount;
  public int volumeCount;
  public int sortOrder;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    textbookId = input.readInt();
    gradeLevel = input.readInt();
    year = input.readInt();
    edition = input.readInt();
    // isbn is the only object slot, and the ints around it are fixed-width, so the length of the
    // ISBN text does not shift later fields.
    isbn = (String) input.readObject();
    pageCount = input.readInt();
    chapterCount = input.readInt();
    volumeCount = input.readInt();
    sortOrder = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(textbookId);
    output.writeInt(gradeLevel);
    output.writeInt(year);
    output.writeInt(edition);
    output.writeObject(isbn);
    output.writeInt(pageCount);
    output.writeInt(chapterCount);
    output.writeInt(volumeCount);
    // sortOrder is last on the wire. A new field placed after it must be appended in both methods.
    output.writeInt(sortOrder);
  }

}
