// Stand-in for Play services' TaskCompletionSource (obfuscated N5.h_2): holds the result set.
package N5;

public final class h_2 {
	public Object result;

	public void a(Object value) {
		result = value;
	}
}
