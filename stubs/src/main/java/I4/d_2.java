// Stand-in for Firebase datatransport's EventStore (obfuscated I4.d_2).
package I4;

public interface d_2 {
}
