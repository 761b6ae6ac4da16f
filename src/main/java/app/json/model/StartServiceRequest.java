/*
 * A JSON request named "startService" that adds an optional list of service names under the
 * "services" key to the parent model's fields. Serialization, equality and hashing each run the
 * superclass step first and then handle the list through the AppUtils helpers.
 */
package app.json.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.util2.AppUtils;

public final class StartServiceRequest extends JsonModel {
	public ArrayList services;

	@Override
	public final void writeJson(JSONStringer stringer) throws JSONException {
		super.writeJson(stringer);
		AppUtils.putJsonStringList(stringer, "services", services);
	}

	@Override
	public final void readJson(JSONObject json) throws JSONException {
		super.readJson(json);
		services = AppUtils.optStringList(json, "services");
	}

	@Override
	public final String getMethodName() {
		// Every instance reports the same constant method name.
		return "startService";
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != StartServiceRequest.class || !super.equals(o)) return false;

		final StartServiceRequest that = (StartServiceRequest) o;

		// A null list equals only a null list; otherwise ArrayList.equals compares the elements in
		// order.
		if (services != null ? !services.equals(that.services) : that.services != null) return false;

		return true;
	}

	@Override
	public final int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (services != null ? services.hashCode() : 0);
		return result;
	}
}
