/*
 * Handles messages for a client on its looper. A message whose arg1 differs from client.v is
 * released without being processed. Codes 4, 5 and 3 report a ConnectionResult through client.i,
 * and code 6 sends suspension callbacks. Codes 1, 2 and 7 carry a ListenerHolder, which gets its
 * success or failure callback when it is still registered and is then unregistered. Unknown codes
 * are logged and dropped.
 */
package app.connection;

import app.graph.node.CallbacksAdapter;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.background.TaskHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.play_billing.c0_2;
import gms.connection.ConnectionCallbacks;

public final class ClientHandler extends TaskHandler {
    public final com.google.android.gms.common.internal.a_2 client;

    public ClientHandler(com.google.android.gms.common.internal.a_2 client, Looper looper) {
        super(looper, 3);
        this.client = client;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Stale messages never run callbacks; those carrying a ListenerHolder (codes 1, 2, 7) are
        // unregistered so they leave client.k, and any other code is ignored.
        if(this.client.v.get() != msg.arg1) {
            // outdated message: only release its listener
            final int what = msg.what;
            if (what != 2 && what != 1 && what != 7) {
                return;
            }
            final ListenerHolder holder = (ListenerHolder) msg.obj;
            holder.unregister();
            return;
        }
        final int what = msg.what;
        // When client.g() is false, codes 1, 7, 4 and 5 are cast to ListenerHolder and released
        // without any callback.
        if ((what == 1 || what == 7 || what == 4 || what == 5) && !this.client.g()) {
            final ListenerHolder holder = (ListenerHolder) msg.obj;
            holder.unregister();
            return;
        }
        // Code 4 records arg2 as a ConnectionResult in client.s before reporting it; a null result
        // is replaced by one with code 8.
        if (msg.what == 4) {
            this.client.s = new ConnectionResult(msg.arg2);
            resolution: {
                if (!this.client.t && !TextUtils.isEmpty(this.client.r()) && !TextUtils.isEmpty(null)) {
                    try {
                        Class.forName(this.client.r());
                    } catch (ClassNotFoundException e) {
                        break resolution;
                    }
                    if (!this.client.t) {
                        this.client.v(3, null);
                        return;
                    }
                }
            }
            final ConnectionResult last = this.client.s;
            final ConnectionResult result = last == null ? new ConnectionResult(8) : last;
            this.client.i.c(result);
            System.currentTimeMillis();
            return;
        }
        // Code 5 reports whatever is stored in client.s, or a code 8 result when nothing is
        // stored.
        if (msg.what == 5) {
            final ConnectionResult last = this.client.s;
            final ConnectionResult result = last == null ? new ConnectionResult(8) : last;
            this.client.i.c(result);
            System.currentTimeMillis();
            return;
        }
        // Code 3 builds the result from arg2 and attaches obj only when it is a PendingIntent.
        if (msg.what == 3) {
            final Object obj = msg.obj;
            final PendingIntent pendingIntent = obj instanceof PendingIntent ? (PendingIntent) obj : null;
            final ConnectionResult result = new ConnectionResult(msg.arg2, pendingIntent);
            this.client.i.c(result);
            System.currentTimeMillis();
            return;
        }
        // Code 6 calls client.v(5, null), passes arg2 to onConnectionSuspended when callbacks are
        // registered, then calls the static u with 5 and 1.
        if (msg.what == 6) {
            this.client.v(5, null);
            final CallbacksAdapter callbacks = this.client.n;
            if (callbacks != null) {
                ((ConnectionCallbacks) callbacks.listener).onConnectionSuspended(msg.arg2);
            }
            System.currentTimeMillis();
            com.google.android.gms.common.internal.a_2.u(this.client, 5, 1, null);
            return;
        }
        // When client.a() is false, a code 2 message only releases its holder.
        if (msg.what == 2 && !this.client.a()) {
            final ListenerHolder holder = (ListenerHolder) msg.obj;
            holder.unregister();
            return;
        }
        // Only codes 1, 2 and 7 reach the holder logic; the rest are logged as failures and
        // dropped.
        if (msg.what != 2 && msg.what != 1 && msg.what != 7) {
            Log.wtf("GmsClient", c0_2.messageWithValue(msg.what, "Don't know how to handle message: "), new Exception());
            return;
        }
        final ListenerHolder holder = (ListenerHolder) msg.obj;
        Boolean listenerState;
        // cachedResult is null once unregister has run, and that skips all callbacks below; it is
        // read under the holder's lock, which unregister also takes.
        synchronized (holder) {
            listenerState = holder.cachedResult;
            if (holder.notified) {
                holder.toString();
            }
        }
        if (listenerState != null) {
            final com.google.android.gms.common.internal.a_2 holderClient = holder.client;

            // Error code 0 calls onSuccess; if that returns false, client.v(1, null) runs and the
            // holder fails with code 8.
            if (holder.errorCode == 0) {
                if (!holder.onSuccess()) {
                    holderClient.v(1, null);
                    holder.onFailed(new ConnectionResult(8, null));
                }
            } else {
                // A nonzero error code fails the holder with that code and the PendingIntent
                // stored under "pendingIntent" in extras, if any.
                holderClient.v(1, null);
                Bundle extras = holder.extras;
                PendingIntent pendingIntent;
                if (extras != null) {
                    pendingIntent = (PendingIntent) extras.getParcelable("pendingIntent");
                } else {
                    pendingIntent = null;
                }
                holder.onFailed(new ConnectionResult(holder.errorCode, pendingIntent));
            }
        }
        // Every holder that gets this far is marked notified and unregistered, whether or not a
        // callback ran.
        synchronized (holder) {
            holder.notified = true;
        }
        holder.unregister();
    }
}
