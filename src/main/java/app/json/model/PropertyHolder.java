/*
 * Adds an optional map of string properties to a JSON model, carried as a nested "properties"
 * object after the parent model's own fields. Both writeJson and readJson run the superclass step
 * first, then handle the map. equals and hashCode fold the map into the parent's result, so two
 * holders match only when the parent state and the maps both match. A null map writes no
 * "properties" key, and a missing key reads back as a null map.
 */
package app.json.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Base type for JSON models containing a map of string to string properties
 */
public abstract class PropertyHolder extends JsonModel {
	/** The map of properties */
	public Map properties;
	
	@Override
	public void writeJson(JSONStringer stringer) throws JSONException {
		super.writeJson(stringer);
		// The local copy makes the null check and the loop below work on the same map reference.
		final Map properties = this.properties;
		if (properties != null) {
			stringer.key("properties").object();
			for(Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
				final Map.Entry me = (Map.Entry)i.next();
				// Keys are cast to String, so a map holding any other key type throws
				// ClassCastException here. Values are passed to the stringer unchanged.
				stringer.key((String)me.getKey()).value(me.getValue());
			}
			stringer.endObject();
		}
	}

	@Override
	public void readJson(JSONObject json) throws JSONException {
		super.readJson(json);
		// optJSONObject gives null when the key is missing or holds something other than an
		// object, and that case leaves properties null.
		final JSONObject propertiesJson = json.optJSONObject("properties");
		HashMap properties;
		if (propertiesJson == null) {
			properties = null;
		} else {
			properties = new HashMap(propertiesJson.length());
			for(Iterator i = propertiesJson.keys(); i.hasNext(); ) {
				final String key = (String)i.next();
				properties.put(key, propertiesJson.getString(key));
			}
		}
		// The field is assigned only after the whole map is built, so a JSONException partway
		// through leaves the previous properties in place.
		this.properties = properties;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Because the classes are compared exactly, a subclass instance never equals an instance
		// of a different class, even when the maps match.
		if (o == null || getClass() != o.getClass()) return false;
		if (!super
				.equals(o))
			return false;

		final PropertyHolder that = (PropertyHolder) o;

		if (properties != null ? !properties.equals(that.properties)
				: that.properties != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (properties != null ? properties.hashCode() : 0);
		return result;
	}
}
