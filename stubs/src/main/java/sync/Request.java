// Stand-in for Guava's AbstractFuture.Listener (obfuscated into sync.Request): a listener queued
// on a future. Only AppUtils' abstract atomic helper methods name it; nothing implements or calls
// them, so it holds nothing.
package sync;

public class Request {
}
