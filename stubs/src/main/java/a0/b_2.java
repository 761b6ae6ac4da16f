// Stand-in for Play Billing's BillingClient implementation (obfuscated a0.b_2). Billing is not
// rebuilt: this client never connects to a billing service, so it is never ready (a() is false),
// its result is SERVICE_DISCONNECTED and every purchase query answers that: the user is unpaid.
package a0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.play_billing.W0_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class b_2 {
	/** The library version sent to the service. */
	public String b = "stand-in";
	/** The application's context. */
	public Context e;
	/** The billing service, once connected (never here). */
	public W0_2 g;
	/** Whether pending purchases are enabled. */
	public boolean l;
	/** Whether the service supports the newer purchases call. */
	public boolean r;
	/** The client's settings. */
	public Object t = new Object();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** Whether the client is connected to the billing service. */
	public boolean a() {
		return false;
	}

	/** The handler the client's callbacks run on. */
	public Handler b() {
		return handler;
	}

	/** The result of the client's connection. */
	public c d() {
		return l_2.k;
	}

	/**
	 * Runs task on the client's thread; onTimeout runs on handler if it has not finished after
	 * timeoutMs.
	 */
	public Future e(Callable task, long timeoutMs, final Runnable onTimeout, Handler handler) {
		final Future future = executor.submit(task);
		handler.postDelayed(() -> {
			if (!future.isDone()) {
				future.cancel(true);
				onTimeout.run();
			}
		}, timeoutMs);
		return future;
	}

	/** Logs a failed call. */
	public void f(j_2 entry) {
		Log.w("BillingClient", String.valueOf(entry));
	}
}
