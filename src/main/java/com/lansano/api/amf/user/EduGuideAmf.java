/*
 * Serializes a guide entry of six values in declaration order: three strings, two ints, then the
 * url string. level is a String here, unlike the int levels of other records in this package.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class EduGuideAmf extends ModelAmf implements Externalizable {

  public String title;
  public String subject;
  public String level;
  public int position;
  public int duration;
  public String url;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    title = (String) input.readObject();
    subject = (String) input.readObject();
    level = (String) input.readObject();
    // position and duration are the only primitives, sitting between level and url. Dropping one
    // on either side would misalign the url slot.
    position = input.readInt();
    duration = input.readInt();
    url = (String) input.readObject();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeObject(title);
    output.writeObject(subject);
    output.writeObject(level);
    output.writeInt(position);
    output.writeInt(duration);
    output.writeObject(url);
  }

}
