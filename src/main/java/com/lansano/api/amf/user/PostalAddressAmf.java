/*
 * Wire form of a postal address: four strings, street, city, zipCode and country, read and written
 * in that order. With no primitives, every slot goes through readObject and writeObject.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PostalAddressAmf extends ModelAmf implements Externalizable {

  public String street;
  public String city;
  public String zipCode;
  public String country;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    street = (String) input.readObject();
    city = (String) input.readObject();
    // zipCode is a String, so codes with leading zeros or letters keep their exact text.
    zipCode = (String) input.readObject();
    country = (String) input.readObject();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeObject(street);
    output.writeObject(city);
    output.writeObject(zipCode);
    output.writeObject(country);
  }

}
