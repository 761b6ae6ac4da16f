/*
 * An event property carrying a Date, written as dateTime in schemas.
 */
package properties;

public final class JsonArrayProperty extends JsonProperty {
    public java.util.Date value;

    @Override
    public String getType() {
        return "dateTime";
    }
}
