// Stand-in for Firebase's Component (obfuscated l6.a_2): f makes its instance.
package l6;

public final class a_2 {
	public d_2 f;
}
