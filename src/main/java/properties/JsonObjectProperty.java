/*
 * An event property carrying an arbitrary Object, written as object.
 */
package properties;

public final class JsonObjectProperty extends JsonProperty {
    public Object value;

    @Override
    public String getType() {
        return "object";
    }
}
