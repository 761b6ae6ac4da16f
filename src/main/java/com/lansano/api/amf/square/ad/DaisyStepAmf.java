/*
 * One step of a chain: four ints for step id, pearl id, position and duration, written and read in
 * that order.
 */
package com.lansano.api.amf.square.ad;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class DaisyStepAmf extends ModelAmf implements Externalizable {

  public int stepId;
  public int pearlId;
  public int position;
  public int duration;

  @Override
  public void readExternal(ObjectInput in) throws IOException {
    stepId = in.readInt();
    pearlId = in.readInt();
    position = in.readInt();
    duration = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(stepId);
    out.writeInt(pearlId);
    out.writeInt(position);
    out.writeInt(duration);
  }
}
