/*
 * Screen metrics as five ints: full size, available size and colour depth.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ScreenInfoAmf extends ModelAmf implements Externalizable {

  public int width;
  public int height;
  public int availWidth;
  public int availHeight;
  public int colorDepth;

  @Override
  public void readExternal(ObjectInput in) throws IOException {
    width = in.readInt();
    height = in.readInt();
    availWidth = in.readInt();
    availHeight = in.readInt();
    colorDepth = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(width);
    out.writeInt(height);
    out.writeInt(availWidth);
    out.writeInt(availHeight);
    out.writeInt(colorDepth);
  }
}
