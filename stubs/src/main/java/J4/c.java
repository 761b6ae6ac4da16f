// Stand-in for Firebase datatransport's SynchronizationGuard (obfuscated J4.c).
package J4;

public interface c {
}
