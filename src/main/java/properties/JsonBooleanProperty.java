/*
 * An event property carrying a boxed, possibly null Boolean, typed boolean.
 */
package properties;

public final class JsonBooleanProperty extends JsonProperty {
    public Boolean value;

    @Override
    public String getType() {
        return "boolean";
    }
}
