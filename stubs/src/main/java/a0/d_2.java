// Stand-in for Play Billing's product details query (obfuscated a0.d_2). The stand-in client has
// no billing service, so the query answers the client's result (disconnected) and no details.
package a0;

import app.billing.ui.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class d_2 implements Callable {
	public final b_2 client;
	public final ArrayList skus;
	public final SkuDetailsResponseListener listener;
	public final int kind;

	public d_2(b_2 client, ArrayList skus, SkuDetailsResponseListener listener, int kind) {
		this.client = client;
		this.skus = skus;
		this.listener = listener;
		this.kind = kind;
	}

	@Override
	public Object call() {
		final c result = client.d();
		client.b().post(() -> listener.onSkuDetailsResponse(result, null));
		return null;
	}
}
