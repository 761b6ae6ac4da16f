/*
 * Holds a support contact entry: an id, the title, email and phone strings, then three ints rank,
 * count and limit. The readExternal and writeExternal pair move these seven values in declaration
 * order, so the field list doubles as the wire layout.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class CustomSupportAmf extends ModelAmf implements Externalizable {

  public int supportId;
  public String title;
  public String email;
  public String phone;
  public int rank;
  public int count;
  public int limit;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    supportId = input.readInt();
    title = (String) input.readObject();
    email = (String) input.readObject();
    phone = (String) input.readObject();
    // The three trailing ints must stay in rank, count, limit order on both sides. Swapping two
    // would still parse but would silently exchange their values.
    rank = input.readInt();
    count = input.readInt();
    limit = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(supportId);
    output.writeObject(title);
    output.writeObject(email);
    output.writeObject(phone);
    output.writeInt(rank);
    output.writeInt(count);
    output.writeInt(limit);
  }

}
