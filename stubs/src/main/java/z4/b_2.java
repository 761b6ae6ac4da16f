// Stand-in for Firebase datatransport's CCT backend (obfuscated z4.b_2): decorates an event; the
// stand-in leaves it as it is.
package z4;

public final class b_2 implements C4.e_2 {
	public B4.i_2 a(B4.i_2 event) {
		return event;
	}
}
