/*
 * Per-client usage summary: name, session and event counts, duration, locale, screen size and
 * referrer. Strings and ints are interleaved, so each of the three string fields must keep its
 * slot on both sides.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ClientStatAmf extends ModelAmf implements Externalizable {

  public String clientName;
  public int sessionCount;
  public int eventCount;
  public int duration;
  public String locale;
  public int screenWidth;
  public int screenHeight;
  public String referrer;

  @Override
  public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    clientName = (String) input.readObject();
    sessionCount = input.readInt();
    eventCount = input.readInt();
    duration = input.readInt();
    locale = (String) input.readObject();
    // Width and height travel as two separate ints, width first; swapping them on one side would
    // raise no error and would simply transpose the screen size.
    screenWidth = input.readInt();
    screenHeight = input.readInt();
    referrer = (String) input.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput output) throws IOException {
    output.writeObject(clientName);
    output.writeInt(sessionCount);
    output.writeInt(eventCount);
    output.writeInt(duration);
    output.writeObject(locale);
    output.writeInt(screenWidth);
    output.writeInt(screenHeight);
    output.writeObject(referrer);
  }
}
