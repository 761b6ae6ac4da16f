// Stand-in for Firebase datatransport's EventStoreConfig (obfuscated I4.a_2): b is the most
// events loaded at once.
package I4;

public final class a_2 {
	public int b = 200;
}
