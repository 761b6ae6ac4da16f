/*
 * Per-variant A/B test figures: names and metric as strings, visitor and conversion counts, a rate
 * and a sample size. The rate is carried exactly as sent; nothing here computes it from
 * conversions and visitors, so the class does not check that, for example, 30 conversions over
 * 1000 visitors arrives as 0.03.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ABTestAnalyserAmf extends ModelAmf implements Externalizable {

  public String testName;
  public String variant;
  public int visitors;
  public int conversions;
  public String metric;
  public double rate;
  public int sampleSize;

  @Override
  public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    testName = (String) input.readObject();
    variant = (String) input.readObject();
    visitors = input.readInt();
    conversions = input.readInt();
    metric = (String) input.readObject();
    rate = input.readDouble();
    sampleSize = input.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput output) throws IOException {
    output.writeObject(testName);
    output.writeObject(variant);
    output.writeInt(visitors);
    output.writeInt(conversions);
    output.writeObject(metric);
    output.writeDouble(rate);
    output.writeInt(sampleSize);
  }
}
