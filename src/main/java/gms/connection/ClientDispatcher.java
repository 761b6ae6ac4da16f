/*
 * Holds an ArrivalUrls delegate; DEFAULT is a shared instance built once at class load with a
 * fresh ArrivalUrls.
 */
package gms.connection;

import android.os.Looper;

import app.arrival.ArrivalUrls;

public final class ClientDispatcher {
    public static final ClientDispatcher DEFAULT = new ClientDispatcher(new ArrivalUrls(), Looper.getMainLooper());
    public final ArrivalUrls delegate;

    public ClientDispatcher(ArrivalUrls arrivalUrls, Looper mainLooper) {
        delegate = arrivalUrls;
    }
}
