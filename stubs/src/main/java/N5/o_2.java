// Stand-in for Play services' Task (obfuscated N5.o_2).
package N5;

public class o_2 {
}
