// Stand-in for Firebase datatransport's PersistedEvent (obfuscated I4.b_2): an event stored under
// its id, with its context.
package I4;

public final class b_2 {
	public final long a;
	public final B4.j_2 b;
	public final B4.i_2 c;

	public b_2(long id, B4.j_2 context, B4.i_2 event) {
		this.a = id;
		this.b = context;
		this.c = event;
	}
}
