// Stand-in for Play Billing's com.android.billingclient.api.Purchase: a purchase, as the store's
// JSON and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public final String originalJson;
	public final String signature;
	/** The parsed JSON. */
	public final JSONObject c;

	public Purchase(String json, String signature) throws JSONException {
		originalJson = json;
		this.signature = signature;
		c = new JSONObject(json);
	}

	@Override
	public String toString() {
		return "Purchase. Json: ".concat(originalJson);
	}
}
