// Stand-in for Play Billing's pair of a BillingResult (d) and the code that reports it (c)
// (obfuscated K6.c).
package K6;

public final class c {
	public final Object d;
	public final int c;

	public c(Object result, int code) {
		this.d = result;
		this.c = code;
	}
}
