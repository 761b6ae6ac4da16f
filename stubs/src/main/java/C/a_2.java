// Stand-in for Play Billing's timeout of a product details query (obfuscated C.a_2, kind 22):
// the listener gets SERVICE_TIMEOUT and no details.
package C;

import app.billing.ui.SkuDetailsResponseListener;

public final class a_2 implements Runnable {
	public final int kind;
	public final a0.b_2 client;
	public final SkuDetailsResponseListener listener;

	public a_2(int kind, a0.b_2 client, SkuDetailsResponseListener listener) {
		this.kind = kind;
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void run() {
		client.f(a0.j_2.a(24, 8, a0.l_2.l));
		listener.onSkuDetailsResponse(a0.l_2.l, null);
	}
}
