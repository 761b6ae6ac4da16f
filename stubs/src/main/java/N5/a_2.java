// Stand-in for Play services' Continuation (obfuscated N5.a_2).
package N5;

public interface a_2 {
	Object o(o_2 task);
}
