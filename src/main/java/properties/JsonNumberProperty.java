/*
 * An event property carrying any Number subtype, written as number.
 */
package properties;

public final class JsonNumberProperty extends JsonProperty {
    public Number value;

    @Override
    public String getType() {
        return "number";
    }
}
