// Stand-in for the Play Billing library's BillingClient (billing is not rebuilt): it never connects to
// a store, so it is never ready, supports nothing and schedules no request; a purchase launch
// ends as SERVICE_DISCONNECTED and nothing is ever bought (unpaid).
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class BillingConnection {
    /** The purchases-updated side: listener is told of each launch's result. */
    public static class PurchaseUpdates {
        public PurchasesListener listener;
    }

    /** Receives the result of a purchase launch. */
    public interface PurchasesListener {
        void onPurchasesUpdated(BillingResult result);
    }

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PurchaseUpdates broadcastManager = new PurchaseUpdates();
    public final String libraryVersion = "6.0.1";
    public boolean subscriptionsSupported;
    public boolean extraParamsSupported;
    public boolean multipleSkusSupported;
    public boolean productDetailsSupported;
    public boolean packageNameSupported;
    public boolean offerTokensSupported;
    public boolean pendingPurchasesEnabled;
    public boolean alternativeBillingEnabled;

    public BillingConnection(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        return false;
    }

    public void logFailure(BillingLog log) {
        Log.w("BillingClient", log.toString());
    }

    /** Hands the launch result to the purchases listener, on the main thread. */
    public void deliverResult(BillingResult result) {
        PurchasesListener listener = broadcastManager.listener;
        if (listener != null) {
            handler.post(() -> listener.onPurchasesUpdated(result));
        }
    }

    /** There is no billing service to run the task on, so nothing is scheduled. */
    public Future executeAsync(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        return null;
    }
}
