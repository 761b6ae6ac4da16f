/*
 * Wire form of a user's membership in a space: an id, the nested SpaceAmf, role, a double
 * quotaRatio, rights and joinedAt, read and written in declaration order.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserSpaceAmf extends ModelAmf implements Externalizable {

  public int userSpaceId;
  public SpaceAmf space;
  public int role;
  public double quotaRatio;
  public int rights;
  public int joinedAt;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    userSpaceId = input.readInt();
    space = (SpaceAmf) input.readObject();
    role = input.readInt();
    // quotaRatio is the only double and sits between role and rights, so both of those depend on
    // it taking eight bytes on each side.
    quotaRatio = input.readDouble();
    rights = input.readInt();
    joinedAt = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(userSpaceId);
    output.writeObject(space);
    output.writeInt(role);
    output.writeDouble(quotaRatio);
    output.writeInt(rights);
    output.writeInt(joinedAt);
  }

}
