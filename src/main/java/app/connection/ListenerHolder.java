/*
 * Base for listeners registered with a client: cachedResult starts as TRUE and unregister sets it
 * to null, so ClientHandler runs onSuccess or onFailed only before unregistering. unregister also
 * removes the holder from client.k. client and cachedClient are both set from the constructor's
 * client argument.
 */
package app.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ListenerHolder {

    public final com.google.android.gms.common.internal.a_2 client;
    public boolean notified;

    public final int errorCode;
    public final Bundle extras;

    public Boolean cachedResult;
    public final com.google.android.gms.common.internal.a_2 cachedClient;

    public ListenerHolder(com.google.android.gms.common.internal.a_2 client, int errorCode, Bundle extras) {
        this.client = client;
        Boolean valueOf = Boolean.TRUE;
        this.cachedClient = client;
        this.cachedResult = valueOf;
        this.notified = false;
        this.errorCode = errorCode;
        this.extras = extras;
    }

    public final void unregister() {
        synchronized (this) {
            this.cachedResult = null;
        }
        // Removal takes the lock of client.k, so the list is never changed while another thread
        // holds that lock.
        synchronized (cachedClient.k) {
            cachedClient.k.remove(this);
        }
    }

    public abstract boolean onSuccess();
    public abstract void   onFailed(ConnectionResult evt);
}
