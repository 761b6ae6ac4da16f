/*
 * Wraps one country code string for transfer, so the whole wire form is a single object, and a
 * null written by the peer reads back as null.
 */
package com.lansano.api.amf.premium;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class CountryAmf extends ModelAmf implements Externalizable {

	public String countryCode;
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		countryCode = (String) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(countryCode);
	}
}
