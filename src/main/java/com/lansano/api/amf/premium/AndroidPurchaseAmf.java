/*
 * Carries a purchase record of product id, receipt text and an int state. Both methods must walk
 * the fields in the same order, which is not the order they are declared in.
 */
package com.lansano.api.amf.premium;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class AndroidPurchaseAmf extends ModelAmf implements Externalizable {

	public String productId;

	public int purchaseState;

	public String receiptData;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		productId = (String) in.readObject();
		receiptData = (String) in.readObject();
		purchaseState = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(productId);
		out.writeObject(receiptData);
		out.writeInt(purchaseState);
	}
}
