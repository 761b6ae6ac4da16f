// Stand-in for Play Billing's timeout of a purchases query (obfuscated a0.e_2): the query took
// too long, so the manager gets SERVICE_TIMEOUT and no purchases.
package a0;

import app.dispatch3.MultiTypeWorker;

import com.google.android.gms.internal.play_billing.i_2;

public final class e_2 implements Runnable {
	public final b_2 client;
	public final MultiTypeWorker manager;
	public final int kind;

	public e_2(b_2 client, MultiTypeWorker manager, int kind) {
		this.client = client;
		this.manager = manager;
		this.kind = kind;
	}

	@Override
	public void run() {
		client.f(j_2.a(24, 9, l_2.l));
		manager.onQueryPurchasesResponse(l_2.l, i_2.g);
	}
}
