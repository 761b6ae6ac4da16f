/*
 * Holds one string and exposes it unchanged as the ActionPolicy title through the getTitle
 * override.
 */
package app.media;

import app.util2.ActionPolicy;

public final class StringValue extends ActionPolicy {

    public final String value;

    public StringValue(String networkID) {
        this.value = networkID;
    }

    @Override
    public final String getTitle() {
        return this.value;
    }
}
