// Stand-in for Firebase's ComponentFactory (obfuscated l6.d_2).
package l6;

public interface d_2 {
	Object a(B4.u_2 container);
}
