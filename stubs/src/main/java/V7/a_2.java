// Stand-in for Matomo's logger (obfuscated V7.a_2). Analytics are not rebuilt: nothing is logged.
package V7;

public final class a_2 {
	public static void a(String tag) {
	}
}
