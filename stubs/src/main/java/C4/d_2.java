// Stand-in for Firebase datatransport's BackendRegistry (obfuscated C4.d_2): no backend is
// registered, since datatransport is not rebuilt.
package C4;

public final class d_2 {
	public e_2 a(String backendName) {
		return null;
	}
}
