/*
 * Callback for a gauge request. It turns the raw result into StorageUsage through the
 * ExternalServiceAuthenticator held as gaugeSource.source, and saves used and capacity in
 * PreferenceStore under that authenticator's two keys. It then hands the usage to the delivery
 * loader.
 */
package app.collection2;

import app.core.PreferenceStore;
import app.externalservices.ExternalServiceAuthenticator;
import app.loader.ContentLoader;
import app.loader.MultiCallback;
import app.log.AppLog;

public final class GaugeUpdater extends MultiCallback {

    public final ContentLoader gaugeSource;

    public GaugeUpdater(final ContentLoader gaugeSource, final ContentLoader delivery) {
        super(delivery, 0);
        this.gaugeSource = gaugeSource;
        // The delivery loader is passed to the superclass and also kept here, because setResult
        // delivers through this field.
        this.resultHandler = delivery;
    }

    @Override
    public final void setResult(final Object value) {
        // log
        AppLog.logValue("got gauge values", value);
        // The loader's source must be an ExternalServiceAuthenticator, such as
        // SpiritOrStorageGauge, or this cast throws ClassCastException.
        final ExternalServiceAuthenticator source = (ExternalServiceAuthenticator) this.gaugeSource.source;
        // parse result
        final StorageUsage usage = source.parseToken(value);
        // store used value
        final String keyUsed = source.getStateKey();
        PreferenceStore.putValue(usage.used, keyUsed);
        // store available value
        final String keyCapacity = source.getCallbackUrl();
        PreferenceStore.putValue(usage.capacity, keyCapacity);
        // deliver the result
        this.resultHandler.deliver(usage);
    }

    public final ContentLoader resultHandler;
}
