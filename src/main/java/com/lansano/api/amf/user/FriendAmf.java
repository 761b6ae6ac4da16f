/*
 * Carries a friend link: an int id, the friend as a nested UserAmf written through writeObject,
 * and a status int, in that order on both sides.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FriendAmf extends ModelAmf implements Externalizable {

  public int friendId;
  public UserAmf friend;
  public int status;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    friendId = input.readInt();
    friend = (UserAmf) input.readObject();
    // status is read only after the whole nested UserAmf, so it depends on that object reading
    // back exactly what it wrote.
    status = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(friendId);
    output.writeObject(friend);
    output.writeInt(status);
  }

}
