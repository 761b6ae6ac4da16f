// Stand-in for the Firebase helper that extracts a library version (obfuscated B4.t_2): c_2 says
// which value (15 target sdk, 16 min sdk, 17 device type, other the installer).
package B4;

public final class t_2 {
	public int c_2;
}
