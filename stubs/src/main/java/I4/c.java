// Stand-in for Firebase datatransport's ClientHealthMetricsStore (obfuscated I4.c).
package I4;

public interface c {
}
