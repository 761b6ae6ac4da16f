package app.dispatch;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

/**
 * An intent handed to a bound service, with the callback completed once the service has taken it
 * (DispatchRunnable kind 3).
 */
public final class ActionHolder {
    public final Intent intent;
    public final CompletableFuture<Object> callback = new CompletableFuture<>();

    public ActionHolder(Intent intent) {
        this.intent = intent;
    }
}
