// Stand-in for Firebase's LibraryVersion (obfuscated E6.a_2): a library's name and version.
package E6;

public final class a_2 {
	public final String a;
	public final String b;

	public a_2(String name, String version) {
		this.a = name;
		this.b = version;
	}
}
