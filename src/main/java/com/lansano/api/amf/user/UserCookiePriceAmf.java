/*
 * Serializes a price entry as just an int id followed by a double price.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserCookiePriceAmf extends ModelAmf implements Externalizable {

  public int priceId;
  public double price;
  
  /**
   * This reads only primitives, so unlike the other readers here it does not declare
   * ClassNotFoundException. Adding a readObject call would require that declaration.
   */
  @Override
  public final void readExternal(ObjectInput input) throws IOException {
    priceId = input.readInt();
    price = input.readDouble();
    
  }

  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(priceId);
    output.writeDouble(price);
   
  }

}
