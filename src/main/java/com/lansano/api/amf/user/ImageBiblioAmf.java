/*
 * Serializes an image library entry of eleven values: size ints, a nested UserAmf owner, a type, a
 * nested AssociationAmf, a double ratio, thumbnail bytes, two offsets and the full data bytes.
 * Both methods follow declaration order, so the field list shows the layout. Keep them in step
 * when adding a field.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.AssociationAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ImageBiblioAmf extends ModelAmf implements Externalizable {

  public int imageId;
  public int width;
  public int height;
  public UserAmf owner;
  public int type;
  public AssociationAmf association;
  public double ratio;
  public byte[] thumbnail;
  public int offsetX;
  public int offsetY;
  public byte[] data;


  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    imageId = input.readInt();
    width = input.readInt();
    height = input.readInt();
    owner = (UserAmf) input.readObject();
    type = input.readInt();
    association = (AssociationAmf) input.readObject();
    // ratio is the only double and takes eight bytes where its int neighbours take four, so
    // reading it with readInt would misalign everything after it.
    ratio = input.readDouble();
    thumbnail = (byte[]) input.readObject();
    offsetX = input.readInt();
    offsetY = input.readInt();
    // No check here ties width or height to the lengths of the thumbnail or data arrays; each
    // array is passed through as read.
    data = (byte[]) input.readObject();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(imageId);
    output.writeInt(width);
    output.writeInt(height);
    output.writeObject(owner);
    output.writeInt(type);
    output.writeObject(association);
    output.writeDouble(ratio);
    output.writeObject(thumbnail);
    output.writeInt(offsetX);
    output.writeInt(offsetY);
    output.writeObject(data);
  }

}
