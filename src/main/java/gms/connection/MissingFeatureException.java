/*
 * Unchecked exception that carries the unavailable Feature and builds its message from it on each
 * call.
 */
package gms.connection;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // String.valueOf turns a null feature into the text null instead of throwing.
        return "Missing " + String.valueOf(feature);
    }
}
