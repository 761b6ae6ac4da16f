/*
 * Wire form of a class record: five values with ownerId read before name, studentCount and level,
 * an order unlike the declarations. readExternal and writeExternal must keep the same sequence.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ClasseAmf extends ModelAmf implements Externalizable {

  public int classeId;
  public int level;
  public int ownerId;
  public int studentCount;
  public String name;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    classeId = input.readInt();
    ownerId = input.readInt();
    name = (String) input.readObject();
    studentCount = input.readInt();
    // level is declared second but travels last, after studentCount.
    level = input.readInt();
  }

  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(classeId);
    output.writeInt(ownerId);
    output.writeObject(name);
    output.writeInt(studentCount);
    output.writeInt(level);
  }

}
