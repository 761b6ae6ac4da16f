package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Base type for objects that might be read from  / written to JSON
 */
public interface JsonConvertible {
	/**
	 * Convert this object to JSON
	 * 
	 * @param stringer The destination for the JSON data
	 */
	void writeJson(JSONStringer stringer) throws JSONException;
	
	/**
	 * Replace this object's state with data from a JSON object
	 * 
	 * @param json The JSON object to parse
	 */
	void readJson(JSONObject json) throws JSONException;
}
