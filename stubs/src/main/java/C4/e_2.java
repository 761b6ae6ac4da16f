// Stand-in for Firebase datatransport's TransportBackend (obfuscated C4.e_2).
package C4;

public interface e_2 {
}
