// Stand-in for a metadata entry of a Firebase datatransport event (obfuscated I4.g_2).
package I4;

public final class g_2 {
	public final String a;
	public final String b;

	public g_2(String name, String value) {
		this.a = name;
		this.b = value;
	}
}
