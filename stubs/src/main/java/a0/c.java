// Stand-in for Play Billing's BillingResult (obfuscated a0.c): a response code (b) and its debug
// message (c). The same class serves as its builder: b() starts one, a() builds it.
package a0;

public final class c {
	public int b;
	public String c;

	public static c b() {
		return new c();
	}

	public c a() {
		c result = new c();
		result.b = b;
		result.c = c;
		return result;
	}

	static c of(int code, String message) {
		c result = new c();
		result.b = code;
		result.c = message;
		return result;
	}
}
