// Stand-in for the builder of Play Billing's log event (obfuscated play_billing.E_2): d is the
// event being built; d() must precede each change, so a built event is never changed; a() builds.
package com.google.android.gms.internal.play_billing;

public final class E_2 {
	public Q0 d;
	private boolean built;

	public E_2(Q0 event) {
		this.d = event;
	}

	public void d() {
		if (built) {
			d = d.copy();
			built = false;
		}
	}

	public Q0 a() {
		built = true;
		return d;
	}
}
