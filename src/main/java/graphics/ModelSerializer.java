package graphics;

import org.json.JSONException;
import org.json.JSONStringer;

import app.json.model.JsonModel;

/**
 * Writes a JSON model as one JSON object.
 */
public final class ModelSerializer {
    /** The model's own keys, in an object opened here. */
    public static String toJson(JsonModel model) throws JSONException {
        JSONStringer stringer = new JSONStringer();
        stringer.object();
        model.write(stringer);
        stringer.endObject();
        return stringer.toString();
    }
}
