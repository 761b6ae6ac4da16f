// Stand-in for Play Billing's com.android.billingclient.api.Purchase: a purchase, as the store's
// JSON and its signature (obfuscated a, b).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
	/** The store's JSON. */
	public final String a;
	/** Its signature. */
	public final String b;
	/** The parsed JSON. */
	public final JSONObject c;

	public Purchase(String json, String signature) throws JSONException {
		a = json;
		b = signature;
		c = new JSONObject(json);
	}

	/** getProducts: the product ids ("productIds", or the single "productId"). */
	public ArrayList a() {
		ArrayList products = new ArrayList();
		JSONArray ids = c.optJSONArray("productIds");
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				products.add(ids.optString(i));
			}
		} else if (c.has("productId")) {
			products.add(c.optString("productId"));
		}
		return products;
	}

	@Override
	public String toString() {
		return "Purchase. Json: ".concat(a);
	}
}
