// Stand-in for the Play Billing library's purchases-updated receiver (com.android.billingclient).
// Billing is not rebuilt: no store sends purchases to it, so nothing is ever bought (unpaid).
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class PurchaseBroadcastReceiver extends BroadcastReceiver {
	public final Object manager;
	// Whether the receiver is registered as exported to other apps.
	public final boolean exported;
	public boolean registered;

	public PurchaseBroadcastReceiver(Object manager, boolean exported) {
		this.manager = manager;
		this.exported = exported;
	}

	/** Registers with the context, once. */
	public synchronized void register(Context context, IntentFilter filter) {
		if (registered) {
			return;
		}
		context.registerReceiver(this, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
		registered = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The stand-in store sends no purchase, so there is nothing to deliver.
	}
}
