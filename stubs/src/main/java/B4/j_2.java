// Stand-in for Firebase datatransport's TransportContext (obfuscated B4.j_2): the backend, extras
// and priority of an event. Datatransport is not rebuilt; the app sends nothing through it.
package B4;

public final class j_2 {
	public String a;
	public byte[] b;
	public y4.Priority c_2;

	/** A builder of contexts. */
	public static g_2 a() {
		return new g_2();
	}
}
