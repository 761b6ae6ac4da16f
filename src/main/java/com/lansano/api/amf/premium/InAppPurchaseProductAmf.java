/*
 * Describes a purchasable product as text fields, a list of features and an int type, sent in one
 * fixed order that both methods share. The price is kept as a String, so no numeric conversion
 * happens here.
 */
package com.lansano.api.amf.premium;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class InAppPurchaseProductAmf extends ModelAmf implements Externalizable {

	public String productId;

	public String title;

	public ArrayList features;

	public String description;

	public String currency;

	public String price;

	public int productType;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		productId = (String) in.readObject();
		title = (String) in.readObject();
		// The list is not cast directly: the decoded object goes through ModelAmf.toArrayList, and
		// writing mirrors this with ModelAmf.toArray.
		features = ModelAmf.toArrayList(in.readObject());
		description = (String) in.readObject();
		currency = (String) in.readObject();
		price = (String) in.readObject();
		productType = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(productId);
		out.writeObject(title);
		out.writeObject(ModelAmf.toArray(features));
		out.writeObject(description);
		out.writeObject(currency);
		out.writeObject(price);
		out.writeInt(productType);
	}
}
