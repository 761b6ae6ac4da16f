/*
 * Serializes a promotional prompt as an id, three strings (title, message, imageUrl) and a
 * priority int, in declaration order on both sides.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PromoPromptAmf extends ModelAmf implements Externalizable {

  public int promptId;
  public String title;
  public String message;
  public String imageUrl;
  public int priority;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    promptId = input.readInt();
    title = (String) input.readObject();
    message = (String) input.readObject();
    imageUrl = (String) input.readObject();
    // priority is read last. Nothing here orders or bounds it, so any int value, negative
    // included, round-trips unchanged.
    priority = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(promptId);
    output.writeObject(title);
    output.writeObject(message);
    output.writeObject(imageUrl);
    output.writeInt(priority);
  }

}
