/*
 * An event property carrying a String value, written as string.
 */
package properties;

public final class JsonStringProperty extends JsonProperty {
    public String value;

    @Override
    public String getType() {
        return "string";
    }
}
