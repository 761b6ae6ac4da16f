// Stand-in for Firebase datatransport's SynchronizationGuard.CriticalSection (obfuscated J4.b_2).
package J4;

public interface b_2 {
	Object execute();
}
