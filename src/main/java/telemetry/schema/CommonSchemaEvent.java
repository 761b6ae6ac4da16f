/*
 * Serializes one logged event to JSON and reads it back, within the JsonModel framework that this
 * class extends. write always emits ver, name and a time formatted from the inherited timestamp,
 * then adds popSample, iKey, flags and cV only when they are non-null, and nests ext and data as
 * JSON objects whose keys come from Extension and EventData. read reverses this, treating the
 * first three keys as required and the rest as optional. equals and hashCode cover the base-class
 * state plus all eight fields, and getType supplies the model's type tag.
 */
package telemetry.schema;

import app.json.model.JsonModel;
import app.json.util.JsonDates;
import app.util2.AppUtils;
import telemetry.ext.EventData;
import telemetry.ext.Extension;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Represents an event being logged.
 */
public final class CommonSchemaEvent extends JsonModel {

    /**
     * Version of event schema.
     */
    public String version;

    /**
     * Event name.
     */
    public String eventName;

    /**
     * Value written under "popSample".
     */
    public Double popSample;

    /**
     * Value written under "iKey".
     */
    public String iKey;

    /**
     * Value written under "flags".
     */
    public Long flags;

    /**
     * Value written under "cV".
     */
    public String clientVersion;

    /**
     * Event extension data.
     */
    public Extension extension;

    /**
     * Event data.
     */
    public EventData data;

    /**
     * All fields start as null; read or direct assignment fills them.
     */
    public CommonSchemaEvent() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class state must match as well, so two events that differ only in inherited fields
        // are not equal.
        if (!super.equals(o)) return false;

        CommonSchemaEvent that = (CommonSchemaEvent) o;

        // Each nullable field matches when both sides are null or when equals holds, so a null
        // never meets a non-null value.
        if (version != null ? !version.equals(that.version) : that.version != null)
            return false;
        if (eventName != null ? !eventName.equals(that.eventName) : that.eventName != null)
            return false;
        if (popSample != null ? !popSample.equals(that.popSample) : that.popSample != null)
            return false;
        if (iKey != null ? !iKey.equals(that.iKey) : that.iKey != null) return false;
        if (flags != null ? !flags.equals(that.flags) : that.flags != null) return false;
        if (clientVersion != null ? !clientVersion.equals(that.clientVersion) : that.clientVersion != null)
            return false;
        if (extension != null ? !extension.equals(that.extension) : that.extension != null)
            return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // The same fields as equals, in the same order, are folded in with multiplier 31 and 0 for
        // null, which keeps hashCode consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (eventName != null ? eventName.hashCode() : 0);
        result = 31 * result + (popSample != null ? popSample.hashCode() : 0);
        result = 31 * result + (iKey != null ? iKey.hashCode() : 0);
        result = 31 * result + (flags != null ? flags.hashCode() : 0);
        result = 31 * result + (clientVersion != null ? clientVersion.hashCode() : 0);
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public void write(JSONStringer jsonStringer) throws JSONException {
        // These three keys are written on every call, with the time taken from the inherited
        // timestamp and formatted by JsonDates.
        jsonStringer.key("ver").value(version);
        jsonStringer.key("name").value(eventName);
        jsonStringer.key("time").value(JsonDates.formatDate(timestamp));

        // A null optional value leaves its key out entirely, and read turns a missing key back
        // into null.
        AppUtils.putJsonIfNotNull(jsonStringer, "popSample", popSample);
        AppUtils.putJsonIfNotNull(jsonStringer, "iKey", iKey);
        AppUtils.putJsonIfNotNull(jsonStringer, "flags", flags);
        AppUtils.putJsonIfNotNull(jsonStringer, "cV", clientVersion);

        if (extension != null) {
            // Opening and closing the object around the call means the extension's keys land
            // inside "ext" and not at the top level.
            jsonStringer.key("ext").object();
            extension.write(jsonStringer);
            jsonStringer.endObject();
        }
        if (data != null) {
            jsonStringer.key("data").object();
            this.data.write(jsonStringer);
            jsonStringer.endObject();
        }
    }

    @Override
    public void read(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when ver, name or time is missing, and any fields
        // assigned before the throw keep their new values.
        version = jsonObject.getString("ver");
        eventName = jsonObject.getString("name");
        timestamp = JsonDates.parseDate(jsonObject.getString("time"));
        // When popSample is absent, the field keeps whatever value it already held instead of
        // being reset.
        if (jsonObject.has("popSample")) {
            popSample = jsonObject.getDouble("popSample");
        }
        // The null fallback means a missing iKey or cV yields null.
        iKey = jsonObject.optString("iKey", null);
        // flags is boxed only when the key is present and is otherwise set to null.
        flags = jsonObject.has("flags") ? Long.valueOf(jsonObject.getLong("flags")) : null;
        clientVersion = jsonObject.optString("cV", null);
        // ext and data are rebuilt as fresh objects from their nested JSON, and when a key is
        // absent the field is left unchanged.
        if (jsonObject.has("ext")) {
            Extension ext = new Extension();
            ext.read(jsonObject.getJSONObject("ext"));
            extension = ext;
        }
        if (jsonObject.has("data")) {
            EventData eventData = new EventData();
            eventData.read(jsonObject.getJSONObject("data"));
            data = eventData;
        }
    }

    @Override
    public String getType() {
        // The type tag that identifies this model.
        return "commonSchemaEvent";
    }

}
