// Stand-in for Play services' OnCompleteListener (obfuscated N5.c).
package N5;

public interface c {
	void f(o_2 task);
}
