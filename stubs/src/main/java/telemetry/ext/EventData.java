// Stand-in for App Center's common schema Data (obfuscated into telemetry.ext.EventData): the
// "data" part of a common schema event, kept as its JSON entries, the event's properties.
package telemetry.ext;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventData {
	public final Map<String, Object> entries = new LinkedHashMap<>();

	/** Adds the entries of object; a nested object stays a JSONObject. */
	public void read(JSONObject object) throws JSONException {
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			entries.put(key, object.get(key));
		}
	}

	/** Writes the entries as keys of the object the caller has opened. */
	public void write(JSONStringer stringer) throws JSONException {
		for (Map.Entry<String, Object> entry : entries.entrySet()) {
			stringer.key(entry.getKey()).value(entry.getValue());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return entries.toString().equals(((EventData) o).entries.toString());
	}

	@Override
	public int hashCode() {
		return entries.toString().hashCode();
	}
}
