/*
 * Abuse report message that moves a pearl, the reporting user, a subject, a body and coordinates
 * over the wire. Primitives and nested objects are interleaved in one fixed order, and
 * writeExternal and readExternal mirror each other step by step. Any new field must be inserted at
 * the same position in both methods.
 */
package com.lansano.api.amf.note;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ReportAbuseMsgAmf extends ModelAmf implements Externalizable {

  public int messageId;
  public int reasonId;
  public PearlAmf pearl;
  public int categoryId;
  public int statusId;
  public int targetId;
  public UserAmf user;
  public String subject;
  public String message;
  public double latitude;
  public double longitude;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    messageId = in.readInt();
    reasonId = in.readInt();
    // The nested PearlAmf and UserAmf are handed to the stream as whole objects, so their own
    // encoding is left to the stream and either may be null.
    pearl = (PearlAmf) in.readObject();
    categoryId = in.readInt();
    statusId = in.readInt();
    targetId = in.readInt();
    user = (UserAmf) in.readObject();
    subject = (String) in.readObject();
    message = (String) in.readObject();
    latitude = in.readDouble();
    longitude = in.readDouble();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(messageId);
    out.writeInt(reasonId);
    out.writeObject(pearl);
    out.writeInt(categoryId);
    out.writeInt(statusId);
    out.writeInt(targetId);
    out.writeObject(user);
    out.writeObject(subject);
    out.writeObject(message);
    out.writeDouble(latitude);
    out.writeDouble(longitude);
  }
}
