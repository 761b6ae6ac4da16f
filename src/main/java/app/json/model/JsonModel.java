package app.json.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.json.util.JsonDates;
import app.logs.AbstractLog;

/**
 * Base type of the models sent as JSON: writeJson writes the type and the time, and subclasses add
 * their keys after them; write writes the whole model, and a subclass may replace it entirely.
 */
public abstract class JsonModel extends AbstractLog implements JsonConvertible {
	/** When the model was made */
	public Date timestamp;

	/** The type written under "type"; by default the method name. */
	public String getType() {
		return getMethodName();
	}

	public String getMethodName() {
		return null;
	}

	@Override
	public void writeJson(JSONStringer stringer) throws JSONException {
		stringer.key("type").value(getType());
		if (timestamp != null) {
			stringer.key("timestamp").value(JsonDates.formatDate(timestamp));
		}
	}

	@Override
	public void readJson(JSONObject json) throws JSONException {
		timestamp = json.has("timestamp") ? JsonDates.parseDate(json.getString("timestamp")) : null;
	}

	/** Writes the whole model into an object the caller opened. */
	@Override
	public void write(JSONStringer stringer) throws JSONException {
		writeJson(stringer);
	}

	/** Reads the whole model. */
	public void read(JSONObject json) throws JSONException {
		readJson(json);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final JsonModel that = (JsonModel) o;
		return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
	}

	@Override
	public int hashCode() {
		return timestamp != null ? timestamp.hashCode() : 0;
	}
}
