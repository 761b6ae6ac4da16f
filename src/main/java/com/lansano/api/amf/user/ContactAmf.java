/*
 * Serializes a contact as its id, two name strings and two nested objects, a UserAmf and a
 * TreeAmf, which go through writeObject and carry their own externalized form. Reading and writing
 * walk the same five slots in the same order.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ContactAmf extends ModelAmf implements Externalizable {

  public int contactId;
  public String firstName;
  public String lastName;
  public UserAmf user;
  public TreeAmf tree;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    contactId = input.readInt();
    firstName = (String) input.readObject();
    lastName = (String) input.readObject();
    // These casts throw ClassCastException if the stream holds another type in these slots.
    user = (UserAmf) input.readObject();
    tree = (TreeAmf) input.readObject();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(contactId);
    output.writeObject(firstName);
    output.writeObject(lastName);
    output.writeObject(user);
    output.writeObject(tree);
  }

}
