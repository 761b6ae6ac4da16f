package app.logs;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * One log sent to the ingestion: it writes its keys into an object opened by the caller.
 */
public interface LogEntry {
    void write(JSONStringer stringer) throws JSONException;
}
