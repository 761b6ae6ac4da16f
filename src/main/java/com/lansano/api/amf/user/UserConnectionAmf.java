/*
 * Wire form of a link between two users: the sender and receiver as nested UserAmf objects, then
 * status and connectionType ints, in that order on both sides.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserConnectionAmf extends ModelAmf implements Externalizable {

  public UserAmf sender;
  public UserAmf receiver;
  public int status;
  public int connectionType;


  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    sender = (UserAmf) input.readObject();
    // receiver is read only after the sender's whole nested record, so any change to UserAmf's
    // layout affects both slots.
    receiver = (UserAmf) input.readObject();
    status = input.readInt();
    connectionType = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeObject(sender);
    output.writeObject(receiver);
    output.writeInt(status);
    output.writeInt(connectionType);
  }

}
