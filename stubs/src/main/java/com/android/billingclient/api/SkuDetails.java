// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails: a product's details, as
// the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	public final String originalJson;
	/** The parsed JSON. */
	public final JSONObject b;

	public SkuDetails(String json) throws JSONException {
		originalJson = json;
		b = new JSONObject(json);
	}

	/** getType */
	public String a() {
		return b.optString("type");
	}

	@Override
	public String toString() {
		return "SkuDetails: ".concat(originalJson);
	}
}
