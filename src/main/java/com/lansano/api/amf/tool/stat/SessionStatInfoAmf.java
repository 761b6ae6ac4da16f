/*
 * Pairs an int session id with a free-form info string, written and read as the int followed by
 * the object.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SessionStatInfoAmf extends ModelAmf implements Externalizable {

  public int sessionId;
  public String info;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    sessionId = in.readInt();
    // info may be null after reading, since it is sent through writeObject.
    info = (String) in.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(sessionId);
    out.writeObject(info);
  }

}
